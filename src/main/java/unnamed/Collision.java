package unnamed;

import java.util.Vector;

/**
 * The registry of live game objects, one list per role, and the per-frame passes GameCanvas runs
 * in this order: collideBoats, collideProjectiles, collideEnemies, collideWalls, collideUnits,
 * collideTargets, collideBounds. A check that answers true calls the object's leave(), which
 * queues it (addTickable); collideBounds then runs exit() on every queued object and empties the
 * queue. Passes walk a snapshot of their list, so objects may leave or register meanwhile.
 */
public class Collision {

    private static final Vector updatables = new Vector();
    private static final Vector targetables = new Vector();
    private static final Vector collidables = new Vector();
    private static final Vector attackables = new Vector();
    private static final Vector steerables = new Vector();
    /** objects queued for removal this frame. */
    private static final Vector tickables = new Vector();

    /**
     * One scratch array shared by every pass. It only grows, and slots past the current count keep
     * stale references.
     */
    private static Object[] snapshot = new Object[16];

    private static int snapshot(Vector v) {
        int n = v.size();
        // Doubling means a list that grows by one does not force a new array each frame.
        if (snapshot.length < n) {
            snapshot = new Object[n * 2];
        }
        v.copyInto(snapshot);
        return n;
    }

    public static void addUpdatable(Updatable u) {
        updatables.addElement(u);
    }

    public static void removeUpdatable(Updatable u) {
        // Vector.removeElement drops only the first match and does nothing when u is absent.
        updatables.removeElement(u);
    }

    public static void addTargetable(Targetable r) {
        targetables.addElement(r);
    }

    public static void removeTargetable(Targetable r) {
        targetables.removeElement(r);
    }

    public static void addCollidable(Collidable c) {
        collidables.addElement(c);
    }

    public static void removeCollidable(Collidable c) {
        collidables.removeElement(c);
    }

    public static void addAttackable(Attackable a) {
        attackables.addElement(a);
    }

    public static void removeAttackable(Attackable a) {
        attackables.removeElement(a);
    }

    /** Queues t for removal at the end of the frame; an object already queued is not queued again. */
    public static void addTickable(Tickable t) {
        // Keeps exit() from running twice for one object in the same frame.
        if (!tickables.contains(t)) {
            tickables.addElement(t);
        }
    }

    // Boat's calls: add, remove, and restore (add unless already listed).

    public static void add(Updatable u) {
        addUpdatable(u);
    }

    public static void add(Targetable r) {
        addTargetable(r);
    }

    public static void add(Collidable c) {
        addCollidable(c);
    }

    public static void add(Attackable a) {
        addAttackable(a);
    }

    public static void add(Steerable s) {
        // No duplicate check here, unlike restore; a second add would plan and aim that boat twice
        // per frame.
        steerables.addElement(s);
    }

    public static void add(Tickable t) {
        addTickable(t);
    }

    public static void remove(Updatable u) {
        removeUpdatable(u);
    }

    public static void remove(Targetable r) {
        removeTargetable(r);
    }

    public static void remove(Collidable c) {
        removeCollidable(c);
    }

    public static void remove(Attackable a) {
        removeAttackable(a);
    }

    public static void remove(Steerable s) {
        steerables.removeElement(s);
    }

    /**
     * Adds only when absent, so repeated restores leave a single entry and one update per frame.
     */
    public static void restore(Updatable u) {
        if (!updatables.contains(u)) {
            updatables.addElement(u);
        }
    }

    public static void restore(Targetable r) {
        if (!targetables.contains(r)) {
            targetables.addElement(r);
        }
    }

    public static void restore(Collidable c) {
        if (!collidables.contains(c)) {
            collidables.addElement(c);
        }
    }

    public static void restore(Attackable a) {
        if (!attackables.contains(a)) {
            attackables.addElement(a);
        }
    }

    public static void restore(Steerable s) {
        if (!steerables.contains(s)) {
            steerables.addElement(s);
        }
    }

    /** Empties every list and the removal queue (before a level is built). */
    public static void clear() {
        updatables.removeAllElements();
        targetables.removeAllElements();
        collidables.removeAllElements();
        attackables.removeAllElements();
        steerables.removeAllElements();
        // The removal queue is dropped without calling exit() on what it held.
        tickables.removeAllElements();
    }

    /**
     * Pass 1: every Collidable takes its step from the frame factor and runs its pre-move hook
     * (boats publish their state there); then every Steerable (boat) plans and aims.
     */
    public static void collideBoats() {
        int n = snapshot(collidables);
        for (int i = 0; i < n; i++) {
            Collidable c = (Collidable) snapshot[i];
            c.computeStep();
            c.onCollide();
        }
        // Steerables run after every collidable's hook, so they plan with this frame's published
        // state.
        n = snapshot(steerables);
        for (int i = 0; i < n; i++) {
            Steerable s = (Steerable) snapshot[i];
            s.updateAiPlan();
            s.updateGun();
        }
    }

    /** Pass 2: every Collidable moves and copies its place to its mesh. */
    public static void collideProjectiles() {
        int n = snapshot(collidables);
        for (int i = 0; i < n; i++) {
            Collidable c = (Collidable) snapshot[i];
            c.moveTo();
            c.applyTransform();
        }
    }

    /** Pass 3: an expired Updatable leaves. */
    public static void collideEnemies() {
        int n = snapshot(updatables);
        for (int i = 0; i < n; i++) {
            Updatable u = (Updatable) snapshot[i];
            // Every Updatable must also be a Tickable, or this cast throws ClassCastException.
            if (u.update()) {
                ((Tickable) u).leave();
            }
        }
    }

    /** Pass 4: a Targetable that hit an obstacle leaves. */
    public static void collideWalls() {
        int n = snapshot(targetables);
        for (int i = 0; i < n; i++) {
            Targetable r = (Targetable) snapshot[i];
            // Every Targetable must also be a Tickable for this cast.
            if (r.isDone()) {
                ((Tickable) r).leave();
            }
        }
    }

    /** Pass 5: a Targetable not yet queued that hit a boat, projectile or flag leaves. */
    public static void collideUnits() {
        int n = snapshot(targetables);
        for (int i = 0; i < n; i++) {
            Targetable r = (Targetable) snapshot[i];
            // An object already queued by the obstacle pass is not tested for hits as well.
            if (!tickables.contains(r) && r.checkHit()) {
                ((Tickable) r).leave();
            }
        }
    }

    /** Pass 6: an Attackable consumes the frame's damage; a destroyed one leaves. */
    public static void collideTargets() {
        int n = snapshot(attackables);
        for (int i = 0; i < n; i++) {
            Attackable a = (Attackable) snapshot[i];
            // Every Attackable must also be a Tickable for this cast.
            if (a.applyDamage()) {
                ((Tickable) a).leave();
            }
        }
    }

    /** Pass 7: every queued object exits; then the queue is emptied. */
    public static void collideBounds() {
        // size() is read on every turn, so an object queued during another's exit() also exits
        // this frame.
        for (int i = 0; i < tickables.size(); i++) {
            ((Tickable) tickables.elementAt(i)).exit();
        }
        // Emptied only after all exits, so addTickable's duplicate check still holds while they
        // run.
        tickables.removeAllElements();
    }
}
