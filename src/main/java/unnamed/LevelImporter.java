package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class LevelImporter {

    public static void importLevel() {
        Assets.init(GameStats.zoneName);
        Resources.init(GameStats.zoneName);
        String levelName = GameStats.levelName;
        // Zeroed so that a section absent from the header reads no records.
        LevelReader.waypointCount = 0;
        LevelReader.slotCount = 0;
        LevelReader.boatCount = 0;
        LevelReader.mineCount = 0;
        LevelReader.targetCount = 0;
        LevelReader.flagzoneCount = 0;
        LevelReader.nameBuf = new StringBuffer(4);
        try {
            LevelReader.reader = new DataInputStream(
                GameCanvas.canvasRef.getClass().getResourceAsStream(new StringBuffer().append("/").append(levelName).toString()));
            LevelReader.readHeader();
            // total body size from the per-section record sizes
            int size = (LevelReader.waypointCount << 5) + LevelReader.slotCount * 17 + LevelReader.boatCount * 24
                       + LevelReader.mineCount * 24 + LevelReader.targetCount * 25 + LevelReader.flagzoneCount * 24;
            LevelReader.data = new byte[size];
            LevelReader.reader.readFully(LevelReader.data);
            LevelReader.reader.close();
            LevelReader.buffer = new ByteArrayInputStream(LevelReader.data);
            LevelReader.reader = new DataInputStream(LevelReader.buffer);
            LevelReader.readWaypoints();
            LevelReader.readSlots();
            LevelReader.readBoats();
            LevelReader.readMines();
            LevelReader.readTargets();
            LevelReader.readFlagzones();
            LevelReader.reader.close();
            LevelReader.buffer.close();
        } catch (IOException ioexception) {
            IOException ex = ioexception;
            ioexception.printStackTrace();
        }
        // Runs after reading. The rings are added to the scene that loadLevel created before this
        // call.
        EffectPool.createEffects();
        EffectPool.releaseEffects();
    }
}
