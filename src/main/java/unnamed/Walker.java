package unnamed;

/**
 * フィールド上の物体を表す。
 * carrier が -1 のときは各プレイヤーとの接触を調べ、
 * それ以外のときは model のワールド座標を追跡する。
 */
public class Walker
        implements Updatable, Targetable, Tickable, Attackable {

    /** 現在の Walker インスタンス。 */
    public static Walker instance;

    /** Walker のアクティブ状態を示すフラグ。 */
    public static boolean active;

    /** 表示名。 */
    private String name;

    /** XZ 平面上の現在座標 {x, z}。 */
    private float[] coords = new float[2];

    /** プレイヤーとの接触判定に使用する半径。 */
    private float radius;

    /** 3D 描画・移動に使用する model。 */
    private Mesh model;

    /** 現在の状態。-1 以外のときはプレイヤー番号を表す。 */
    private int carrier = -1;

    /** 行列計算用の作業バッファ。 */
    private static Matrix scratch = new Matrix();
    private static float[] tmpVec = new float[16];
    private static float dist;
    private static double dx;
    private static double dy;

    /** true のとき次の {@link #applyDamage()} で carrier を解除し、現在位置に戻す。 */
    public static boolean flagSet;

    /**
     * 接触判定半径を設定する。
     *
     * @param r 接触判定半径
     */
    public final void setRadius(float r) {
        radius = r;
    }

    /**
     * model を取得する。
     *
     * @return model
     */
    public final Mesh getModel() {
        return model;
    }

    /**
     * model を設定する。
     *
     * @param t model
     */
    public final void setModel(Mesh t) {
        model = t;
    }

    /**
     * XZ 平面の指定軸に座標を設定する。
     *
     * @param value 座標値
     * @param index 0 = X、1 = Z
     */
    public final void setPosition(float value, int index) {
        coords[index] = value;
    }

    /**
     * XZ 平面の指定軸の座標値を取得する。
     *
     * @param index 0 = X、1 = Z
     * @return 座標値
     */
    public final float getPosition(int index) {
        return coords[index];
    }

    /**
     * 表示名を取得する。
     *
     * @return 表示名
     */
    public final String getName() {
        return name;
    }

    /**
     * 表示名を設定する。
     *
     * @param n 表示名
     */
    public final void setName(String n) {
        name = n;
    }

    /**
     * 現在の状態を取得する。
     *
     * @return -1 またはプレイヤー番号
     */
    public final int getCarrier() {
        return carrier;
    }

    /**
     * 状態を設定する。
     *
     * @param s 新しい状態（-1 またはプレイヤー番号）
     */
    public final void setCarrier(int s) {
        carrier = s;
    }

    // ── ライフサイクル ─────────────────────────────────────────────────

    /**
     * ゲームに追加する。
     * model をレンダラに登録して現在座標へ置き、衝突システムの各グループに登録する。
     */
    public final void enter() {
        // The model is added to the renderer first and then placed at the stored X/Z with Y
        // fixed at 0.
        GameHost.renderer.add(model);
        model.setTranslation(coords[0], 0, coords[1]);

        Collision.addUpdatable(this);
        Collision.addTargetable(this);
        Collision.addAttackable(this);
    }

    /**
     * Walker の静的フィールドを初期化する。
     */
    public static void reset() {
        // Only the static fields are cleared. Instance fields such as carrier, coords and radius
        // keep their values.
        instance = null;
        active = false;
        flagSet = false;
    }

    /**
     * 除外待ちとして衝突システムに登録する。
     */
    public final void leave() {
        Collision.addTickable(this);
    }

    /**
     * carrier が -1 以外のとき、model のワールド座標から現在座標を更新する。
     *
     * @return 原点から 150 より離れたら true
     */
    public final boolean update() {
        // A carrier of -1 means no player holds this object. hasData is cleared on every such call,
        // so it stays true only while a player holds it.
        if (carrier == -1) {
            GameStats.hasData = false;
            return false;
        }

        GameStats.hasData = true;
        model.getTransformTo(GameHost.renderer, scratch);
        scratch.getElements(tmpVec);
        // Elements 3 and 11 of the copied matrix are divided by 0.024414062 to get coordinates.
        // For example, 2.4414062 becomes 100.
        coords[0] = tmpVec[3] / Mesh.SCALE;
        coords[1] = tmpVec[11] / Mesh.SCALE;
        // dist holds the squared length, not the distance. A point at (120, 90) gives exactly 150,
        // which is not greater, so the result is false.
        if (Math.sqrt(dist = coords[0] * coords[0] + coords[1] * coords[1]) > 150.0) {
            return true;
        }
        return false;
    }

    /**
     * @return 常に false
     */
    public final boolean isDone() {
        return false;
    }

    /**
     * carrier が -1 のとき、半径内に入ったプレイヤーを記録し model を原点へ置く。
     *
     * @return 常に false
     */
    public final boolean checkHit() {
        if (carrier == -1) {
            // Players are checked in index order 0 to 5. The first one inside the radius is marked
            // and the method returns, so later players are not marked in that call.
            for (int i = 0; i < 6; ++i) {
                if (Game.alive[i]) {
                    // boatPos stores an (x, z) pair per player, at 2*i and 2*i+1.
                    dx = coords[0] - Game.boatPos[i << 1];
                    dy = coords[1] - Game.boatPos[(i << 1) + 1];
                    // The comparison is strict, so a player at exactly the radius does not count.
                    if ((dist = (float) Math.sqrt(dx * dx + dy * dy)) < radius) {
                        Boat.flagPickup[i] = true;
                        model.setTranslation(0, 0, 0);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 衝突システムから除外し、所持プレイヤーが現在のプレイヤーと同じ陣営かを記録する。
     */
    public final void exit() {
        Collision.removeTargetable(this);
        Collision.removeUpdatable(this);
        Collision.removeAttackable(this);
        // carrier is used as a player index here, so exit must only run while carrier is not -1.
        if (Game.team[Game.playerIndex] == Game.team[carrier]) {
            GameStats.matched = true;
        } else {
            GameStats.matched = false;
        }
        GameStats.stageReady = true;
        active = false;
    }

    /**
     * {@link #flagSet} が true のとき、carrier を -1 に戻し、
     * model を現在座標に置いてレンダラへ再登録する。
     *
     * @return 常に false
     */
    public final boolean applyDamage() {
        if (flagSet) {
            // carrier returns to -1 before re-adding the model. flagSet is cleared so this runs
            // once per setting.
            carrier = -1;
            model.setTranslation(coords[0], 0, coords[1]);
            GameHost.renderer.add(model);
            flagSet = false;
        }
        return false;
    }
}
