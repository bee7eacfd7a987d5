package javax.microedition.midlet;

/**
 * A small MIDlet for the tests: counts startApp (ap) and pauseApp (ao).
 */
public class TestMidlet extends d {
    public int started;
    public int paused;

    @Override
    protected void ap() {
        started++;
    }

    @Override
    protected void ao() {
        paused++;
    }
}
