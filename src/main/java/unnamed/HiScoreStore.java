package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Eight scores are stored as decimal text, one per record, with ids 1..8.
 */
public final class HiScoreStore {

    // Record store constants
    public static int[] highScores;
    public final String storeName = "hiscore";
    public final String debugKey = "debugs";
    public final String nameKey = "name";
    public ElectionController controller;

    public HiScoreStore(ElectionController controller) {
        this.controller = controller;

        // The scores are static, so every new instance resets all of them to 1000, including any
        // loaded earlier.
        HiScoreStore.highScores = new int[8];

        // Initialize high score list
        for (int i = 0; i < 8; i++) {
            HiScoreStore.highScores[i] = 1000;
        }
    }

    public boolean save() {
        // Save settings to record store.
        byte[] recordData;

        boolean error = false;

        RecordStore recordStore = null;

        try {
            // Get record store reference
            recordStore = RecordStore.openRecordStore(storeName, true);

            // If first time...there are no records yet
            if (recordStore.getNumRecords() == 0) {
                // High scores
                for (int i = 0; i < HiScoreStore.highScores.length; i++) {
                    recordData = Integer.toString(HiScoreStore.highScores[i]).getBytes();
                    recordStore.addRecord(recordData, 0, recordData.length);
                }

            } else {
                int currentRecordId = 1; // record ids start at 1

                // High scores
                for (int i = 0; i < HiScoreStore.highScores.length; i++) {
                    recordData = Integer.toString(HiScoreStore.highScores[i]).getBytes();
                    recordStore.setRecord(currentRecordId++, recordData, 0, recordData.length);
                }

            }

        } catch (Exception ex) {
            // Any failure deletes the whole store in the finally block. The return value is true
            // on error, not on success.
            error = true;
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }

                // delete the store if it is corrupt.
                if (error) {
                    RecordStore.deleteRecordStore(storeName);
                }
            } catch (Exception e2) {
            }
        }

        return error;
    }

    public boolean load() {
        // Read record store values back into the local store variables.
        int i;
        int currentRecordId;
        byte[] recordData = null;
        String tData = null;

        RecordStore recordStore = null;

        boolean error = false;

        try {

            // The store is created if missing. A new empty store fails at getRecord(1) and is then
            // deleted. Scores read before a failure are kept.
            recordStore = RecordStore.openRecordStore(storeName, true);

            // High scores
            currentRecordId = 1; // record ids start at 1

            for (i = 0; i < HiScoreStore.highScores.length; i++) {
                recordData = recordStore.getRecord(currentRecordId++);
                tData = new String(recordData);
                HiScoreStore.highScores[i] = Integer.parseInt(tData.trim());
            }

        } catch (Exception ex) {
            // Missing or unreadable records
            error = true;
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
                // delete the store if it is corrupt.
                if (error) {
                    RecordStore.deleteRecordStore(storeName);
                }
            } catch (Exception e2) {
            }
        }

        return error;

    }

    public static boolean storeExists() {
        RecordStore recordStore = null;
        try {
            // Get record store reference
            recordStore = RecordStore.openRecordStore("hiscore", false);
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
