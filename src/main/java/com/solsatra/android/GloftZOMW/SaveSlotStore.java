/*
 * Persists EventMessage objects as files, one per priority: 0 stream, 1 priority, 2 batched. Each
 * priority has a main slot, used by static methods without locks, and an "_Async" slot, used by
 * instance methods under that priority's lock. consumeSlot moves a message from the main slot to
 * the async slot, deleting the main file only after the async write succeeds. validateVersion
 * wipes all six files when a stored message's ggid differs from the given one. Messages round-trip
 * through toString and the EventMessage string constructor.
 */
package com.solsatra.android.GloftZOMW;

public final class SaveSlotStore {
    private static String priorityKey = "GLOT_Priority";
    private static String streamKey = "GLOT_Stream";
    private static String batchedKey = "GLOT_Batched";
    private static String asyncSuffix = "_Async";
    private static SaveSlotStore instance = null;
    /**
     * One lock per priority guards only that priority's async file, so different priorities never
     * block each other.
     */
    private final Object priorityLock = new Object();
    private final Object streamLock = new Object();
    private final Object batchedLock = new Object();
    /**
     * Bytes use the platform default charset. Returns true whenever no exception is thrown, even
     * if writeFile reports failure, and a priority outside 0..2 writes nothing yet still returns
     * true.
     */
    public static boolean save(EventMessage eventMessage, int eventPriority) {
        boolean success = false;
        byte[] bytes = eventMessage.toString().getBytes();
        try {
            switch (eventPriority){
                case 1:
                    if (!Logger.writeFile(priorityKey, bytes)) {
                        Logger.logError("CircularSynchronizer.serialize: cannot save '" + priorityKey + "' file!!!");
                    }
                    break;
                case 2:
                    if (!Logger.writeFile(batchedKey, bytes)) {
                        Logger.logError("CircularSynchronizer.serialize: cannot save '" + batchedKey + "' file!!!");
                    }
                    break;
                case 0:
                    if (!Logger.writeFile(streamKey, bytes)) {
                        Logger.logError("CircularSynchronizer.serialize: cannot save '" + streamKey + "' file!!!");
                    }
                    break;
            }
            success = true;
        } catch (Exception ignored){
            Logger.logException(ignored);
        }
        return success;
    }

    /**
     * Unknown slots are ignored and any exception is swallowed.
     */
    private static void deleteSlot(int slot){
        try {
            switch (slot){
                case 1:
                    Logger.deleteFile(priorityKey);
                    break;
                case 2:
                    Logger.deleteFile(batchedKey);
                    break;
                case 0:
                    Logger.deleteFile(streamKey);
                    break;
            }
        } catch (Exception ignored){}
    }

    /**
     * Gives null when the file is missing, the slot is outside 0..2, or parsing throws (the
     * exception is logged).
     */
    static EventMessage loadSlot(int slot){
        EventMessage result = null;
        byte[] storedBytes = null;
        switch (slot){
            case 1:
                storedBytes = Logger.readFile(priorityKey);
                break;
            case 2:
                storedBytes = Logger.readFile(batchedKey);
                break;
            case 0:
                storedBytes = Logger.readFile(streamKey);
                break;
        }
        if (storedBytes != null){
            try {
                String serializedMessage = Logger.decodeString(storedBytes, 0);
                result = new EventMessage(serializedMessage);
            } catch (Exception ex){
                Logger.logException(ex);
            }
        }
        return result;
    }

    /**
     * Lazy and synchronized, so only one instance is ever created.
     */
    public static synchronized SaveSlotStore getInstance() {
        if (instance == null) {
            instance = new SaveSlotStore();
        }
        return instance;
    }

    /**
     * Like save, but it targets the "_Async" slot under that priority's lock. A write
     * failure is logged and returns false.
     */
    public final boolean saveAsync (EventMessage eventMessage, int eventPriority){
        boolean success = false;
        // Starts true so a priority outside 0..2 writes nothing and still reports success.
        boolean written = true;
        byte[] bytes = eventMessage.toString().getBytes();
        try {
            switch (eventPriority){
                case 1:
                    synchronized (priorityLock){
                        if (!(written = Logger.writeFile(priorityKey + asyncSuffix, bytes))) {
                            Logger.logError("CircularSynchronizer.serialize: cannot save '" + priorityKey + asyncSuffix + "' file!!!");
                        }
                    }
                    break;
                case 2:
                    synchronized (batchedLock){
                        if (!(written = Logger.writeFile(batchedKey + asyncSuffix, bytes))) {
                            Logger.logError("CircularSynchronizer.serialize: cannot save '" + batchedKey + asyncSuffix + "' file!!!");
                        }
                    }
                    break;
                case 0:
                    synchronized (streamLock){
                        if (!(written = Logger.writeFile(streamKey + asyncSuffix, bytes))) {
                            Logger.logError("CircularSynchronizer.serialize: cannot save '" + streamKey + asyncSuffix + "' file!!!");
                        }
                    }
                    break;
            }
            success = written;
        } catch (Exception ignored){
            Logger.logException(ignored);
        }
        return success;
    }

    /**
     * Probes slots 0, 1, 2 in order and compares the first message found. For example, stored ggid
     * 5 with newVersion 6 deletes every main and async file and returns false; no stored message
     * returns true.
     */
    public final boolean validateVersion(int newVersion){
        boolean result = true;
        EventMessage eventMessage = loadSlot(0);
        if (eventMessage == null){
            eventMessage = loadSlot(1);
        }

        if (eventMessage == null){
            eventMessage = loadSlot(2);
        }
        if (eventMessage != null && newVersion != eventMessage.getGgid()){
            result = false;
            deleteSlot(0);
            deleteSlot(1);
            deleteSlot((2));
            deleteAsync(0);
            deleteAsync(1);
            deleteAsync(2);
        }

        return result;
    }

    /**
     * Looks only at the async file; the main slot is not checked.
     */
    public final boolean hasSlot(int eventPriority){
        boolean result = false;
        switch (eventPriority){
            case 1:
                synchronized (priorityLock){
                    result = Logger.fileExists(priorityKey + asyncSuffix);
                }
                break;
            case 2:
                synchronized (batchedLock){
                    result = Logger.fileExists(batchedKey + asyncSuffix);
                }
                break;
            case 0:
                synchronized (streamLock){
                    result = Logger.fileExists(streamKey + asyncSuffix);
                }
                break;
        }
        return result;
    }

    /**
     * True only if the async file exists and also parses into a message, so an unreadable file
     * counts as no data.
     */
    public final boolean hasSavedData (int slot){
        boolean result = false;
        if (hasSlot(slot)){
            result = true;
            EventMessage message = loadAsync(slot);
            if (message == null){
                result = false;
            }
        }
        return result;
    }

    /**
     * The async copy is written before the main file is deleted, so a failed write leaves the main
     * slot intact and returns null. Any message already in the async slot is overwritten.
     */
    public final EventMessage consumeSlot(int slot){
        EventMessage result = loadSlot(slot);
        if (result != null && saveAsync(result, slot)){
            deleteSlot(slot);
        } else {
            result = null;
        }
        return result;
    }

    void deleteAsync(int eventPriority){
        try {
            switch (eventPriority){
                case 1:
                    synchronized (priorityLock){
                        Logger.deleteFile(priorityKey + asyncSuffix);
                    }
                    break;
                case 2:
                    synchronized (batchedLock){
                        Logger.deleteFile(batchedKey + asyncSuffix);
                    }
                    break;
                case 0:
                    synchronized (streamLock){
                        Logger.deleteFile(streamKey + asyncSuffix);
                    }
                    break;
            }
        } catch (Exception ignored){}
    }

    /**
     * Reads under the priority's lock so it never overlaps saveAsync or deleteAsync for that
     * priority; parsing happens after the lock is released.
     */
    EventMessage loadAsync(int eventPriority){
        EventMessage result = null;
        byte[] storedBytes = null;
        switch (eventPriority){
            case 1:
                synchronized (priorityLock){
                    storedBytes = Logger.readFile(priorityKey + asyncSuffix);
                }
                break;
            case 2:
                synchronized (batchedLock){
                    storedBytes = Logger.readFile(batchedKey + asyncSuffix);
                }
                break;
            case 0:
                synchronized (streamLock){
                    storedBytes = Logger.readFile(streamKey + asyncSuffix);
                }
                break;
        }
        if (storedBytes != null){
            try {
                String serializedMessage = Logger.decodeString(storedBytes, 0);
                result = new EventMessage(serializedMessage);
            } catch (Exception ex){
                Logger.logException(ex);
            }
        }
        return result;
    }

}
