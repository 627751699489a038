package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Two parts under one name. The static part is the fifth integrity check and the list of the
 * property names the five checks store their results under (read by the play-time lock). An
 * instance is a profile's career-stats and awards record (PlayerProfile.options), saved at the end
 * of the "NGM_" + name record.
 */
public final class CodeChecker {

    /** Property names the checks write; set once in GameCanvas.run. */
    public static String[] codeNames = null;

    /** Same as GameCanvas.checkCode: the property must decode to GameController.heroName. */
    public static boolean verify(Hashtable table, String key, int seed) {
        return GameCanvas.checkCode(table, key, seed);
    }

    public static boolean checkCode(Hashtable table, String key, int seed) {
        // Another name for verify; both end in GameCanvas.checkCode.
        return verify(table, key, seed);
    }

    /**
     * The fifth check, shaped like its siblings: with no encoded value under key, the negated
     * random key is stored under the menuLabel name and returned; otherwise the value must decode
     * to the hero name for a negative result, and a positive one is stored and returned.
     */
    public static int buildCode(Hashtable table, String key, int seed) {
        // A fresh random key each call; only its sign carries the result.
        int output = StringTable.randomKey();
        final String resultKey = new String(ConstantData.menuLabel);
        // With no value under key, verify is never called, thanks to the short-circuit.
        if (table.get(key) == null || verify(table, key, seed)) {
            output = -output;
        }
        // Stored as decimal text, replacing any earlier result under the same name.
        table.put(resultKey, "" + output);
        return output;
    }

    public static int computeCode(Hashtable table, String key, int seed) {
        // Another name for buildCode.
        return buildCode(table, key, seed);
    }

    /** 7 columns by 3 rows; unlocked is the same array. */
    public boolean[] awards = new boolean[21];
    /**
     * The same array object, so a write through unlocked also changes awards and what save writes.
     */
    public boolean[] unlocked = awards;
    /** Career levels 8, 18 and 29 done. */
    public boolean[] levelMarks = new boolean[3];
    /** Three hits inside one minute in one level. */
    public boolean quickTriple;

    public int survivalScore;
    public int survivalHits;
    public int totalMisses;
    public int totalHits;
    public int hitlessRaces;
    public int careerScore;
    public int totalJumps;
    public int totalPickups;
    public int totalShots;
    public int totalCrashes;
    public int totalOvertakes;

    public CodeChecker() {
    }

    /**
     * Award i = column + 7 * row; each column rises in three steps: levels 8/18/29, career points,
     * survival points, hits, gun and shot kills, blast and mine kills, and the three feats (quick
     * triple, a race without hits, overtakes). An award once earned stays. Returns the ones this
     * call earned.
     */
    public boolean[] evaluate() {
        // steps[column - 1][row] holds the thresholds of columns 1..5 for rows 0..2.
        int[][] steps = {
            {1000, 10000, 50000}, {1000, 5000, 20000}, {10, 100, 500}, {5, 25, 100}, {5, 25, 100}
        };
        // values[column - 1] feeds column; e.g. careerScore 6000 reaches row 0 (1000) of column 1
        // but not row 1 (10000).
        int[] values = {
            careerScore, survivalScore, totalHits + survivalHits, totalShots + totalCrashes, totalJumps + totalPickups
        };
        boolean[] earned = new boolean[awards.length];
        for (int row = 0; row < 3; row++) {
            boolean[] reached = new boolean[7];
            reached[0] = levelMarks[row];
            for (int column = 1; column < 6; column++) {
                reached[column] = values[column - 1] >= steps[column - 1][row];
            }
            // Row 0 needs the quick triple, row 1 any hitless race, row 2 at least 50 overtakes.
            reached[6] = row == 0 ? quickTriple : row == 1 ? hitlessRaces > 0 : totalOvertakes >= 50;
            for (int column = 0; column < 7; column++) {
                // e.g. column 3, row 2 is award 17.
                int award = column + row * 7;
                // Only awards not earned before are flagged, so a repeat call returns nothing
                // already reported.
                if (reached[column] && !awards[award]) {
                    awards[award] = true;
                    earned[award] = true;
                }
            }
        }
        return earned;
    }

    /**
     * A stream that ends early throws EOFException with the fields before it already overwritten.
     */
    public void load(DataInputStream ds) throws IOException {
        for (int i = 0; i < awards.length; i++) {
            awards[i] = ds.readBoolean();
        }
        for (int i = 0; i < levelMarks.length; i++) {
            levelMarks[i] = ds.readBoolean();
        }
        quickTriple = ds.readBoolean();
        survivalScore = ds.readInt();
        survivalHits = ds.readInt();
        totalMisses = ds.readInt();
        totalHits = ds.readInt();
        hitlessRaces = ds.readInt();
        careerScore = ds.readInt();
        totalJumps = ds.readInt();
        totalPickups = ds.readInt();
        totalShots = ds.readInt();
        totalCrashes = ds.readInt();
        totalOvertakes = ds.readInt();
    }

    /** Field order must match load. */
    public void save(DataOutputStream ds) throws IOException {
        for (int i = 0; i < awards.length; i++) {
            ds.writeBoolean(awards[i]);
        }
        for (int i = 0; i < levelMarks.length; i++) {
            ds.writeBoolean(levelMarks[i]);
        }
        ds.writeBoolean(quickTriple);
        ds.writeInt(survivalScore);
        ds.writeInt(survivalHits);
        ds.writeInt(totalMisses);
        ds.writeInt(totalHits);
        ds.writeInt(hitlessRaces);
        ds.writeInt(careerScore);
        ds.writeInt(totalJumps);
        ds.writeInt(totalPickups);
        ds.writeInt(totalShots);
        ds.writeInt(totalCrashes);
        ds.writeInt(totalOvertakes);
    }
}
