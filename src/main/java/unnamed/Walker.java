package unnamed;

/**
 * フィールド上の物体を表す。
 * state が -1 のときは各プレイヤーとの接触を調べ、
 * それ以外のときは Transform のワールド座標を追跡する。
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

    /** 3D 描画・移動に使用する Transform。 */
    private Mesh transform;

    /** 現在の状態。-1 以外のときはプレイヤー番号を表す。 */
    private int state = -1;

    /** 行列計算用の作業バッファ。 */
    private static Matrix scratch = new Matrix();
    private static float[] tmpVec = new float[16];
    private static float dist;
    private static double dx;
    private static double dy;

    /** true のとき次の {@link #applyDamage()} で state を解除し、現在位置に戻す。 */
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
     * Transform を取得する。
     *
     * @return Transform
     */
    public final Mesh getTransform() {
        return transform;
    }

    /**
     * Transform を設定する。
     *
     * @param t Transform
     */
    public final void setTransform(Mesh t) {
        transform = t;
    }

    /**
     * XZ 平面の指定軸に座標を設定する。
     *
     * @param value 座標値
     * @param index 0 = X、1 = Z
     */
    public final void setCoord(float value, int index) {
        coords[index] = value;
    }

    /**
     * XZ 平面の指定軸の座標値を取得する。
     *
     * @param index 0 = X、1 = Z
     * @return 座標値
     */
    public final float getCoord(int index) {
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
    public final int getState() {
        return state;
    }

    /**
     * 状態を設定する。
     *
     * @param s 新しい状態（-1 またはプレイヤー番号）
     */
    public final void setState(int s) {
        state = s;
    }

    // ── ライフサイクル ─────────────────────────────────────────────────

    /**
     * ゲームに追加する。
     * Transform をレンダラに登録して現在座標へ置き、衝突システムの各グループに登録する。
     */
    public final void enter() {
        // The transform is added to the renderer first and then placed at the stored X/Z with Y
        // fixed at 0.
        GameHost.renderer.add(transform);
        transform.setPosition(coords[0], 0, coords[1]);

        Collision.addUpdatable((Updatable) this);
        Collision.addTargetable(this);
        Collision.addAttackable((Attackable) this);
    }

    /** setTransform as LevelLoader names it. */
    public final void setModel(Mesh t) {
        setTransform(t);
    }

    /** enter as LevelLoader names it: places the flag and registers it. */
    public final void detach() {
        enter();
    }

    /**
     * Walker の静的フィールドを初期化する。
     */
    public static void reset() {
        // Only the static fields are cleared. Instance fields such as state, coords and radius
        // keep their values.
        instance = null;
        active = false;
        flagSet = false;
    }

    /**
     * 除外待ちとして衝突システムに登録する。
     */
    public final void leave() {
        Collision.addTickable((Tickable) this);
    }

    /**
     * state が -1 以外のとき、Transform のワールド座標から現在座標を更新する。
     *
     * @return 原点から 150 より離れたら true
     */
    public final boolean update() {
        // A state of -1 means no player holds this object. hasData is cleared on every such call,
        // so it stays true only while a player holds it.
        if (state == -1) {
            GameStats.hasData = false;
            return false;
        }

        GameStats.hasData = true;
        transform.getWorldMatrix(GameHost.renderer, scratch);
        scratch.copyTo(tmpVec);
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
     * state が -1 のとき、半径内に入ったプレイヤーを記録し Transform を原点へ置く。
     *
     * @return 常に false
     */
    public final boolean checkHit() {
        if (state == -1) {
            Walker walker = this;
            // Players are checked in index order 0 to 5. The first one inside the radius is marked
            // and the method returns, so later players are not marked in that call.
            for (int i = 0; i < 6; ++i) {
                if (Game.alive[i]) {
                    int slot = i;
                    Walker walker2 = walker;
                    // boatPos stores an (x, z) pair per player, at 2*i and 2*i+1.
                    dx = walker.coords[0] - Game.boatPos[slot << 1];
                    dy = walker2.coords[1] - Game.boatPos[(slot << 1) + 1];
                    float length = dist = (float) Math.sqrt(dx * dx + dy * dy);
                    // The comparison is strict, so a player at exactly the radius does not count.
                    if (length < walker.radius) {
                        Boat.flagPickup[i] = true;
                        walker.transform.setPosition(0, 0, 0);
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
        Collision.removeUpdatable((Updatable) this);
        Collision.removeAttackable((Attackable) this);
        // state is used as a player index here, so exit must only run while state is not -1.
        if (Game.team[Game.playerIndex] == Game.team[state]) {
            GameStats.matched = true;
        } else {
            GameStats.matched = false;
        }
        GameStats.stageReady = true;
        active = false;
    }

    /**
     * {@link #flagSet} が true のとき、state を -1 に戻し、
     * Transform を現在座標に置いてレンダラへ再登録する。
     *
     * @return 常に false
     */
    public final boolean applyDamage() {
        if (flagSet) {
            Walker walker = this;
            // state returns to -1 before re-adding the transform. flagSet is cleared so this runs
            // once per setting.
            state = -1;
            walker.transform.setPosition(walker.coords[0], 0, walker.coords[1]);
            GameHost.renderer.add(walker.transform);
            flagSet = false;
        }
        return false;
    }
}
