/*
 * Moves a host Widget along a straight line, frame by frame. The start methods store a normalized
 * direction in posX, posY and posZ, set velocity and heading, and clear idle. update then moves
 * the host by velocity times the world's frameResult, applies accel and clamps velocity. A move
 * ends through reset, when timeLeft drops below zero, or, for a limited startMove, once the
 * distance covered passes the starting distance held in routeId.
 */
package com.solsatra.android.GloftZOMW.S800x480;

public final class PathFollower {
    Widget host;
    private World hostState;
    /**
     * posX, posY and posZ hold the normalized direction of travel, not a location; applyStep
     * scales them by each frame's step.
     */
    private int posX;
    private int posY;
    private int posZ;
    int velocity;
    int heading = 0;
    int accel = 0;
    /**
     * Package-visible; every start method sets it to Integer.MAX_VALUE, and update subtracts
     * frameResult each frame and resets once it goes negative.
     */
    int timeLeft = Integer.MAX_VALUE;
    boolean idle = true;
    /**
     * The defaults span the whole int range, so the clamp in update changes nothing until
     * setSpeedLimits is called.
     */
    private int maxVelocity = Integer.MAX_VALUE;
    private int minVelocity = Integer.MIN_VALUE;
    private boolean limited;
    /**
     * Holds the route length from the start methods; in a limited mode-0 move it counts down the
     * distance left.
     */
    private int routeId;
    /**
     * -1 before any start, 1 for open-ended moves, and 0 for the distance-checked move set by
     * startMove.
     */
    private byte mode = -1;

    public PathFollower(Widget host) {
        this.host = host;
        this.hostState = this.host.getWorld();
    }

    private void applyStep(int step) {
        int dx = GameScene2.engine.mul(this.posX, step);
        int dy = GameScene2.engine.mul(this.posY, step);
        int dz = GameScene2.engine.mul(this.posZ, step);

        // Adds the step to the host's current position, so each frame's movement builds on the
        // last.
        int worldX = dx + this.host.getPosX();
        int worldY = dy + this.host.getPosY();
        int worldZ = dz + this.host.getPosZ();

        this.host.setPosition(worldX, worldY, worldZ);
    }

    public final void startMove(int fromX, int fromZ, int speed, boolean bLimited) {
        if (speed == 0) {
            reset();
        } else {
            // Passes the offset from the host to the target point; startPlanar sets mode 1, which
            // the next line replaces with 0.
            startPlanar(fromX - this.host.getPosX(), fromZ - this.host.getPosZ(), speed);
            this.mode = 0;
            this.limited = bLimited;
        }
    }

    public final void reset() {
        this.idle = true;
        this.velocity = 0;
        this.accel = 0;
    }

    public final int getHeading() {
        return GameScene2.engine.angleAdd(this.heading, 0);
    }

    public final void update() {
        int stepTime;
        if (!this.idle) {
            stepTime = this.hostState.frameResult;
            this.timeLeft -= stepTime;
            if (this.timeLeft < 0) {
                reset();
            } else {
                int duration = 0;
                switch (this.mode) {
                    case (byte) 0:
                        duration = this.hostState.frameResult;
                        duration = GameScene2.engine.mul(this.velocity, duration);
                        applyStep(duration);
                        if (this.limited) {
                            // Example: a route of 100 with steps of 30 leaves 70, 40, 10, then
                            // -20, so the fourth step is still applied before the move stops.
                            this.routeId -= duration;
                            if (this.routeId < 0) {
                                reset();
                                break;
                            }
                        }
                        break;
                    case (byte) 1:
                        int elapsed = this.hostState.frameResult;
                        applyStep(GameScene2.engine.mul(this.velocity, elapsed));
                        break;
                }
                // Velocity changes only after the move, so a new accel first shows in the
                // following frame.
                int acceleration = GameScene2.engine.mul(this.accel, stepTime);
                this.velocity = acceleration + this.velocity;
                this.velocity = GameScene2.engine.clamp(this.velocity, this.minVelocity, this.maxVelocity);
            }
        }
    }

    public final void startRoute(int heading, int velocity) {
        this.routeId = -1;
        // Scaling the cos and sin pair by unitScale over its measured length gives a direction of
        // length unitScale.
        int dx = GameScene2.engine.cos(heading);
        int dz = GameScene2.engine.sin(heading);
        this.routeId = GameScene2.engine.distance(dx, dz);
        // A zero length leaves every field but routeId unchanged, and the host gets no
        // onMoveStarted call.
        if (!GameScene2.engine.isZero(this.routeId)) {
            this.mode = (byte) 1;
            this.idle = false;
            this.velocity = velocity;
            int step = GameScene2.engine.div(GameScene2.unitScale, this.routeId);
            this.posX = GameScene2.engine.mul(dx, step);
            this.posY = 0;
            this.posZ = GameScene2.engine.mul(dz, step);
            this.heading = heading;
            this.timeLeft = Integer.MAX_VALUE;
            this.host.onMoveStarted();
        }
    }

    public final void startFromPoint(int fromX, int fromY, int fromZ, int velocity) {
        this.routeId = -1;
        this.routeId = GameScene2.engine.length3d(fromX, fromY, fromZ);
        if (!GameScene2.engine.isZero(this.routeId)) {
            this.mode = (byte) 1;
            this.idle = false;
            this.velocity = velocity;
            GameApi widget = GameScene2.engine;
            // normalize the direction with 10 extra fixed-point bits of precision
            int step = GameScene2.engine.div(GameScene2.unitScale << 10, this.routeId);
            this.posX = GameScene2.engine.mul(fromX, step) >> 10;
            this.posY = GameScene2.engine.mul(fromY, step) >> 10;
            this.posZ = GameScene2.engine.mul(fromZ, step) >> 10;
            // Heading comes from the normalized vector; unlike startRoute and startPlanar, this
            // method does not call host.onMoveStarted.
            this.heading = GameScene2.engine.atan2(this.posX, this.posZ);
            this.timeLeft = Integer.MAX_VALUE;
        }
    }

    public final void startPlanar(int fromX, int fromZ, int velocity) {
        this.routeId = -1;
        this.routeId = GameScene2.engine.distance(fromX, fromZ);
        if (!GameScene2.engine.isZero(this.routeId)) {
            this.mode = (byte) 1;
            this.idle = false;
            this.velocity = velocity;
            int step = GameScene2.engine.div(GameScene2.unitScale << 10, this.routeId);
            this.posX = GameScene2.engine.mul(fromX, step) >> 10;
            this.posY = 0;
            this.posZ = GameScene2.engine.mul(fromZ, step) >> 10;
            this.heading = GameScene2.engine.atan2(this.posX, this.posZ);
            this.timeLeft = Integer.MAX_VALUE;
            this.host.onMoveStarted();
        }
    }

    public final void setSpeedLimits(int min, int max) {
        this.minVelocity = min;
        this.maxVelocity = max;
    }

    public final void startDirection(int direction, int velocity) {
        // A zero velocity still starts a move when accel is non-zero, so the host can speed up
        // from rest.
        if (velocity != 0 || this.accel != 0) {
            int tx;
            int tz;
            switch (direction) {
                // Directions 0 to 7 go round in eighths: 0 is +X, 2 is +Z, 4 is -X, 6 is -Z, and
                // odd values combine two axes with half of diagonal on each.
                case 0:
                    tx = GameScene2.unitScale;
                    tz = 0;
                    break;
                case 1:
                    tx = GameScene2.diagonal >> 1;
                    tz = GameScene2.diagonal >> 1;
                    break;
                case 2:
                    tx = 0;
                    tz = GameScene2.unitScale;
                    break;
                case 3:
                    tx = (-GameScene2.diagonal) >> 1;
                    tz = GameScene2.diagonal >> 1;
                    break;
                case 4:
                    tx = -GameScene2.unitScale;
                    tz = 0;
                    break;
                case 5:
                    tx = (-GameScene2.diagonal) >> 1;
                    tz = (-GameScene2.diagonal) >> 1;
                    break;
                case 6:
                    tx = 0;
                    tz = -GameScene2.unitScale;
                    break;
                case 7:
                    tx = GameScene2.diagonal >> 1;
                    tz = (-GameScene2.diagonal) >> 1;
                    break;
                default:
                    // Any other direction resets and then passes a zero vector on to
                    // startFromPoint.
                    reset();
                    tx = 0;
                    tz = 0;
                    break;
            }
            startFromPoint(tx, 0, tz, velocity);
            // Replaces the atan2 heading set by startFromPoint with the engine's angle for this
            // direction.
            this.heading = GameScene2.engine.directionToAngle(direction);
            return;
        }
        reset();
    }
}
