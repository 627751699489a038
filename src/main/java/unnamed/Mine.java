package unnamed;

/** Weapon 4, the dropped mine: Turret2 under the names Boat and LevelLoader use. */
public class Mine extends Turret2 {

    public static Mesh[] instance = pool;
    public static Turret2[] mines = instances;

    public Mine(Mesh mesh, int index) {
        super(mesh, index);
    }

    public static boolean fire(int owner) {
        return tryAcquire(owner);
    }

    public static void resetAll() {
        clearAll();
    }
}
