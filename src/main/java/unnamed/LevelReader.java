/*
 * Parses the level body from the shared reader stream into the game's static tables. readHeader
 * must run first, because each section reader loops over the record count it set. The body readers
 * then consume fixed-size records back to back, so their call order must match the file. Each
 * record starts with x, a skipped float and z. Most records carry a 4-char id read as UTF-16 chars
 * into the shared nameBuf.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class LevelReader {


    static void readHeader() throws IOException {
        // Number of (section id, record count) pairs; 2 pairs means four more ints follow.
        int total = reader.readInt();
        sections = new int[total << 1];

        for (int i = 0; i < sections.length; i++) {
            sections[i] = reader.readInt();
        }
        // pairs of (section id, record count)
        for (int i = 0; i < sections.length; i += 2) {
            // Ids 1-6 pick a section and other ids are ignored; a repeated id keeps its last
            // count. For example, ints 1,4,3,2 give 4 starts and 2 pickups.
            switch (sections[i]) {
                case 1:
                    startCount = sections[i + 1];
                    break;
                case 2:
                    obstacleCount = sections[i + 1];
                    break;
                case 3:
                    pickupCount = sections[i + 1];
                    break;
                case 4:
                    mineCount = sections[i + 1];
                    break;
                case 5:
                    targetCount = sections[i + 1];
                    break;
                case 6:
                    flagCount = sections[i + 1];
                    break;
                default:
                    break;
            }
        }
    }


    static void readStartGrid() throws IOException {
        int total;
        // One 32-byte record per start: x, a skipped float, z, four rotation floats and an int
        // kind.
        StartGrid.positions = new float[total = startCount][2];
        StartGrid.rotations = new float[total][4];
        StartGrid.kinds = new int[total];
        for (int i = 0; i < startCount; i++) {
            StartGrid.setPos(i, 0, reader.readFloat());
            reader.skip(4L);
            StartGrid.setPos(i, 1, reader.readFloat());
            for (int j = 0; j < 4; j++) {
                StartGrid.rotations[i][j] = reader.readFloat();
            }
            StartGrid.kinds[i] = reader.readInt();
        }
    }


    static void readObstacles() throws IOException {
        // Resizes the node table to exactly the obstacle count, which drops any earlier nodes,
        // including a target slot added by a previous load.
        NodeTable.reset(obstacleCount);
        for (int i = 0; i < obstacleCount; i++) {
            NodeTable.setPos(i, 0, reader.readFloat());
            reader.skip(4L);
            NodeTable.setPos(i, 1, reader.readFloat());
            NodeTable.setRadius(i, reader.readFloat());
            // A 17-byte record: four floats, then one boolean byte for the alive flag.
            NodeTable.setAlive(i, reader.readBoolean());
        }
    }


    /**
     * Each record is 24 bytes: x, one skipped float, z, reach threshold and a 4-char id (8 bytes).
     * The GameStats pickup arrays are allocated only when pickups exist.
     */
    static void readPickups() throws IOException {
        int total;
        // With no pickups, loaded stays as loadLevel left it, so neither the BoatFleet nor the
        // GameStats arrays are replaced.
        if ((total = pickupCount) > 0) {
            BoatFleet.loaded = true;
            BoatFleet.count = total;
            BoatFleet.reached = 0;
            if (BoatFleet.count > 0) {
                BoatFleet.ids = new String[BoatFleet.count];
                BoatFleet.models = new Mesh[BoatFleet.count];
                BoatFleet.pos = new float[BoatFleet.count << 1];
                BoatFleet.thresholds = new float[BoatFleet.count];
                BoatFleet.active = new boolean[BoatFleet.count];
                BoatFleet.kinds = new int[BoatFleet.count];
                BoatFleet.forward = new boolean[BoatFleet.count];
                BoatFleet.angles = new float[BoatFleet.count];
            }
        }
        if (BoatFleet.loaded) {
            GameStats.pickupFlags = new boolean[BoatFleet.count];
            GameStats.pickupMarks = new boolean[BoatFleet.count];
            GameStats.pickupStates = new boolean[BoatFleet.count];
            GameStats.pickupValues = new float[BoatFleet.count];
        }
        for (int i = 0; i < pickupCount; i++) {
            BoatFleet.setPos(i, 0, reader.readFloat());
            reader.skip(4L);
            BoatFleet.setPos(i, 1, reader.readFloat());
            BoatFleet.thresholds[i] = reader.readFloat();
            // Clears the previous 4-char id so the buffer holds only this one. readChar takes 2
            // bytes, so the id uses 8 bytes.
            nameBuf.delete(0, 4);
            for (int j = 0; j < 4; j++) {
                nameBuf.append(reader.readChar());
            }
            BoatFleet.ids[i] = nameBuf.toString();
        }
    }


    static void readMines() throws IOException {
        int total = mineCount;
        // Set even when it is 0; the arrays are then left as they were, and the loop below reads
        // nothing.
        Enemy.count = total;
        if (total > 0) {
            Enemy.ids = new String[Enemy.count];
            Enemy.models = new Mesh[Enemy.count];
            Enemy.positions = new float[Enemy.count << 1];
            Enemy.radii = new float[Enemy.count];
            Enemy.active = new boolean[Enemy.count];
            Enemy.kinds = new int[Enemy.count];
            Enemy.facing = new boolean[Enemy.count];
            Enemy.angles = new float[Enemy.count];
        }
        for (int i = 0; i < mineCount; i++) {
            Enemy.setPosition(i, 0, reader.readFloat());
            reader.skip(4L);
            Enemy.setPosition(i, 1, reader.readFloat());
            // Read at the same place as a pickup's threshold, but stored as a radius.
            Enemy.radii[i] = reader.readFloat();
            nameBuf.delete(0, 4);
            for (int j = 0; j < 4; j++) {
                nameBuf.append(reader.readChar());
            }
            Enemy.ids[i] = nameBuf.toString();
        }
    }


    /**
     * Each record is 25 bytes: the 24-byte layout plus a one-byte index. Only the last record read
     * remains as Player.instance.
     */
    static void readTargets() throws IOException {
        for (int i = 0; i < targetCount; i++) {
            Player target = new Player();
            target.setPosition(reader.readFloat(), 0);
            reader.skip(4L);
            target.setPosition(reader.readFloat(), 1);
            target.setRadius(reader.readFloat());
            nameBuf.delete(0, 4);
            for (int j = 0; j < 4; j++) {
                nameBuf.append(reader.readChar());
            }
            String name = nameBuf.toString();
            target.setName(name);
            // The one extra byte, read signed, ends the 25-byte target record.
            target.setTeam(reader.readByte());
            Player.instance = target;
            // loadLevel builds the target only when this is set.
            Player.active = true;
        }
    }


    /**
     * Each record is 24 bytes, with the same layout as pickups. Only the last record read remains
     * as Walker.instance.
     */
    static void readFlags() throws IOException {
        for (int i = 0; i < flagCount; i++) {
            Walker flag = new Walker();
            flag.setPosition(reader.readFloat(), 0);
            reader.skip(4L);
            flag.setPosition(reader.readFloat(), 1);
            flag.setRadius(reader.readFloat());
            nameBuf.delete(0, 4);
            for (int j = 0; j < 4; j++) {
                nameBuf.append(reader.readChar());
            }
            String name = nameBuf.toString();
            flag.setName(name);
            Walker.instance = flag;
            // loadLevel gives the walker a model only when this is set.
            Walker.active = true;
        }
    }


    /**
     * Section record counts set by readHeader; importLevel zeroes them first, so a section missing
     * from the header reads no records.
     */
    static int startCount;

    static int obstacleCount;

    static int pickupCount;

    static int mineCount;

    static int targetCount;

    static int flagCount;

    /**
     * Wraps the level resource for the header, then the in-memory body.
     */
    static DataInputStream reader;

    static ByteArrayInputStream buffer;

    /**
     * Level body, sized from the header counts.
     */
    static byte[] data;

    /**
     * Raw header ints, with ids at even positions and counts at odd positions.
     */
    private static int[] sections;

    /**
     * Shared id buffer created in importLevel, so the id readers need that call first.
     */
    static StringBuffer nameBuf;


}
