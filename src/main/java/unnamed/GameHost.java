/*
 * Draws the game screen and loads its resources. loadBackground sets the level's tint targets and
 * builds a vertically flipped, tinted copy of the level's background image. drawGame then fills
 * the sky and ground, tiles both images at the scroll offset, and renders the shared 3D scene on
 * top. drawGame reads bgImage, scrollImage and the Graphics3D made in initGame, so all three must
 * exist before the first draw; otherwise the draw throws and the error is only printed.
 * onGameReady runs the startup loads in a fixed order and calls GameController.advanceRound
 * between stages.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * ゲーム画面のキャンバス。
 * 空・地面・背景画像の描画、3D 描画、起動時の資源読み込みを行う。
 */
public class GameHost extends GameCanvas {

    public static final MeshGroup renderer = new MeshGroup();
    // The one 3D scene. It is never replaced: LevelLoader empties it for each level.
    /** The level size id GameController sets with the level. */
    public static int levelId;

    /**
     * Created once in initGame and bound to the Graphics of each drawGame call.
     */
    private static Graphics3D g3d;
    private static int bgR, bgG, bgB, fgTint;
    public static Image bgImage;       // 背景画像
    private static Image scrollImage;  // 背景画像を上下反転し色を寄せた映り込み
    public static int skyColor;        // 空の色

    public GameHost() { GameCanvas.canvasRef = this; }

    /**
     * 画面中心を 3D 側の設定へ渡し、3D グラフィクスコンテキストを作る。
     */
    protected final void initGame() {
        AppConfig.centerX = centerX;
        AppConfig.centerY = centerY;
        g3d = new Graphics3D();
    }

    /**
     * 背景イメージを読み込み、レベルごとの色を寄せた映り込み画像を作る。
     *
     * @param level 1 始まりのレベル番号
     */
    public static void loadBackground(int level) {
        // The three channel targets come from element 5 of the level's color row. They must be set
        // before any tint call, including the one for bgR.
        bgG = GameData.levelColors[level - 1][5] >> 16 & 0xFF;
        bgB = GameData.levelColors[level - 1][5] >> 8 & 0xFF;
        fgTint = GameData.levelColors[level - 1][5] & 0xFF;
        skyColor = GameData.levelColors[level - 1][0];
        bgR = tint(skyColor);

        // If a step fails, the image it would assign keeps its previous value, and the error is
        // only printed.
        try {
            int w, h;
            // Level 3 gives "/bg03.png". The "0" is fixed, so level 12 gives "/bg012.png".
            bgImage = Image.createImage("/bg0" + level + ".png");
            w = bgImage.getWidth();
            h = bgImage.getHeight();
            // 上下反転した画像の各画素を色合わせ用の色へ寄せる
            scrollImage = Image.createImage(bgImage, 0, 0, w, h, Sprite.TRANS_MIRROR_ROT180);
            int[] rgbData = new int[w * h];
            scrollImage.getRGB(rgbData, 0, w, 0, 0, w, h);
            // tint runs once per pixel, so each pixel is pulled toward the targets by its own
            // weight.
            for(int i=0; i<rgbData.length; i++) {
              rgbData[i] = tint(rgbData[i]);
            }
            scrollImage = Image.createRGBImage(rgbData, w, h, false);
            System.gc();
        }
        catch (Throwable ex) { ex.printStackTrace(); }
    }

    /**
     * 描画処理。
     * 左右キーで背景のスクロール位置を動かし、空と地面を塗り、
     * 背景画像と映り込み画像を並べて描いたあと 3D エンティティを描画する。
     */
    protected final void drawGame(Graphics g) {
        try {

            if (runFlag == 1) {
                // The offset moves only while runFlag is 1. Key states 2 and 3 move it 2 pixels
                // each way.
                if (keyPressedState[2]) {
                    // backgroundScrollX stays in [0, width). With width 240, 239 + 2 wraps to 1,
                    // and 1 - 2 becomes 239.
                    backgroundScrollX += 2;
                    backgroundScrollX %= bgImage.getWidth();
                }
                if (keyPressedState[3]) {
                    backgroundScrollX -= 2;
                    if (backgroundScrollX < 0) backgroundScrollX += bgImage.getWidth();
                }
            }
            // ---- 空の描画 ----
            g.setColor(skyColor);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(bgR);
            // The ground fill starts at half the height. With screenHeight 320 it covers rows 160
            // to 319.
            g.fillRect(0, screenHeight / 2, screenWidth, screenHeight / 2);
            // ---- スクロール描画 ----
            g.drawImage(bgImage, backgroundScrollX, hudHeight - bgImage.getHeight(), 0);
            g.drawImage(bgImage, backgroundScrollX - bgImage.getWidth(), hudHeight - bgImage.getHeight(), 0);
            g.drawImage(scrollImage, backgroundScrollX, hudHeight, 0);
            g.drawImage(scrollImage, backgroundScrollX - bgImage.getWidth(), hudHeight, 0);
            g3d.bind(g);
            renderer.render(g3d);
            g3d.flush();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // In finally, so g is released even when rendering throws.
            g3d.release(g);
        }
    }

    private static int tint(int color) {
        // With target 200, channel 100 and weight 40, the result is 200 - (100*40)/100 = 160. No
        // alpha byte is set.
        final int ALPHA = 40 + VecMath.random(10);
        return (bgG - ((bgG - (color >> 16 & 0xFF)) * ALPHA) / 100 << 0x10) |
               (bgB - ((bgB - (color >> 8 & 0xFF)) * ALPHA) / 100 << 0x8) |
               (fgTint - ((fgTint - (color & 0xFF)) * ALPHA) / 100  );
    }

    /**
     * 画像・画面サイズ・3D 配置・モデルを順に読み込み、
     * 各段階の間で読み込み進捗を進める。
     */
    protected final void onGameReady() {
        // Any exception skips all later loads, creates and advanceRound calls.
        try {
            HudRenderer.loadImages();
            GameController.advanceRound();
            GameController.advanceRound();
            GameController.advanceRound();
            GameController.advanceRound();
            HudRenderer.screenWidth = getWidth();
            GameController.advanceRound();
            HudRenderer.screenHeight = getHeight();
            GameController.advanceRound();
            LevelLoader.initGame();
            GameController.advanceRound();
            AppConfig.affineTrans = new AffineTrans();
            AppConfig.figureLayout = new FigureLayout(AppConfig.affineTrans,
                    4096, 4096,
                    0, 0);
            AppConfig.figureLayout.setPerspective(1, 20480, 682);
            GameController.advanceRound();
            Preloader.load();
            GameController.advanceRound();
            LevelLoader.loadEffectModels();
            GameController.advanceRound();
            LevelLoader.loadTurretModels();
            GameController.advanceRound();
            LevelLoader.loadActorModels();
            GameController.advanceRound();
            LevelLoader.loadRangedUnitModels();
            GameController.advanceRound();
            LevelLoader.loadUnitModels();
            GameController.advanceRound();
            LevelLoader.loadMineModels();
            GameController.advanceRound();
            LevelLoader.createUnits();
            GameController.advanceRound();
            LevelLoader.createRangedUnits();
            GameController.advanceRound();
            LevelLoader.createMines();
            GameController.advanceRound();
            LevelLoader.createActors();
            GameController.advanceRound();
            LevelLoader.createTurrets();
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }
}
