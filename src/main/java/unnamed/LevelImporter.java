/*
 * Loads the current level file into memory and parses it section by section. The header's
 * per-section record counts give the body size, and the body is read in one go. The sections are
 * then parsed in a fixed order, so the file must store them in that order. Ring effects are
 * created even after an IOException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class LevelImporter {

    public static void importLevel() {
        Assets.init(GameStats.zoneName);
        Resources.init(GameStats.zoneName);
        String levelName = GameStats.levelName;
        LevelReader.startCount = 0;
        LevelReader.obstacleCount = 0;
        LevelReader.pickupCount = 0;
        LevelReader.mineCount = 0;
        LevelReader.targetCount = 0;
        LevelReader.flagCount = 0;
        LevelReader.nameBuf = new StringBuffer(4);
        try {
            LevelReader.reader = new DataInputStream(
                GameCanvas.canvasRef.getClass().getResourceAsStream(new StringBuffer().append("/").append(levelName).toString()));
            LevelReader.readHeader();
            // total body size from the per-section record sizes
            int size = (LevelReader.startCount << 5) + LevelReader.obstacleCount * 17 + LevelReader.pickupCount * 24
                       + LevelReader.mineCount * 24 + LevelReader.targetCount * 25 + LevelReader.flagCount * 24;
            // Record sizes in bytes: 32 per start, 17 per obstacle, 24 per pickup, mine or flag,
            // and 25 per target. For example, 2 starts and 3 obstacles give 64+51 = 115.
            LevelReader.data = new byte[size];
            LevelReader.reader.readFully(LevelReader.data);
            LevelReader.reader.close();
            // The section readers parse this in-memory copy, not the resource stream.
            LevelReader.buffer = new ByteArrayInputStream(LevelReader.data);
            LevelReader.reader = new DataInputStream(LevelReader.buffer);
            LevelReader.readStartGrid();
            LevelReader.readObstacles();
            LevelReader.readPickups();
            LevelReader.readMines();
            LevelReader.readTargets();
            LevelReader.readFlags();
            LevelReader.reader.close();
            LevelReader.buffer.close();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        EffectPool.createEffects();
        EffectPool.releaseEffects();
    }
}
