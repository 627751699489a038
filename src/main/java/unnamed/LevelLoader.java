/*
 * Builds a level's scene. loadLevel resets the game systems, imports the level data, then creates
 * and places models for what was read. Most of the other methods fill six-slot pools of turret,
 * actor, ranged unit, unit and mine meshes and wrap them in objects. Each load method must run
 * before its create counterpart, because create reads the meshes that load stored.
 */
package unnamed;

public  final class LevelLoader {

    public static void initGame() {
        Assets.init();
    }


    /**
     * Every subsystem is reset before the new scene and the import. The import fills BoatFleet,
     * Enemy, Player and Walker, and the loops below read them.
     */
    public static void loadLevel() {
        Game.reset();
        Collision.clear();
        Boat.clearDamage();
        Turret.resetAll();
        Actor.clearAll();
        RangedUnit.resetAll();
        Unit.resetAll();
        Mine.clearAll();
        Score.resetEffects();
        Player.resetAll();
        Walker.reset();
        // Cleared here so the pickup loops below run only if readPickups finds pickups.
        BoatFleet.loaded = false;
        BoatFleet.count = 0;
        EffectPool.resetEffects();
        Projectile.resetBoats();
        GameStats.resetState();
        Camera.reset();
        // The scene is emptied before the import, because importLevel adds the ring effects to
        // GameHost.renderer.
        GameHost.renderer.removeAll();
        System.out.println("Importer.importLevel();");
        LevelImporter.importLevel();
        System.out.println("-populatePeekups();");
        if (BoatFleet.loaded) {
            int total = BoatFleet.count;
            for (int i = 0; i < total; i++) {
                BoatFleet.models[i] = ModelLoader.load(BoatFleet.ids[i]);
            }
            for (int i = 0; i < BoatFleet.count; i++) {
                // Ids oM01, oA01 and oA02 bob (kind 1) and oP01 swings (kind 2); other ids keep
                // the 0 from allocation and stay still.
                if (BoatFleet.ids[i].equals("oM01") || BoatFleet.ids[i].equals("oA01") || BoatFleet.ids[i].equals("oA02")) {
                    BoatFleet.kinds[i] = 1;
                } else if (BoatFleet.ids[i].equals("oP01")) {
                    BoatFleet.kinds[i] = 2;
                }
                switch (BoatFleet.kinds[i]) {
                    case 1:
                        // Random starting direction of the bob or swing.
                        BoatFleet.forward[i] = VecMath.random(2) == 1;
                        break;
                    case 2:
                        BoatFleet.forward[i] = VecMath.random(2) == 1;
                        break;
                    default:
                        break;


                }
                // Placed at height 0 on the pickup's x,z; BoatFleet.update later moves kind 1
                // models up and down.
                Mesh mesh;
                (mesh = BoatFleet.models[i]).setTranslation(BoatFleet.getPos(i, 0), 0.0F, BoatFleet.getPos(i, 1));
                GameHost.renderer.add(mesh);
                // update skips inactive pickups, so this line enables the reach checks.
                BoatFleet.active[i] = true;
            }
        }
        System.out.println("-populateLevelMines();");
        // Mines use the same id and kind rules. Enemy arrays exist only when the count is above 0,
        // and with a count of 0 these loops do nothing.
        int total = Enemy.count;
        for (int i = 0; i < total; i++) {
            Enemy.models[i] = ModelLoader.load(Enemy.ids[i]);
        }
        for (int i = 0; i < Enemy.count; i++) {
            if (Enemy.ids[i].equals("oM01") || Enemy.ids[i].equals("oA01") || Enemy.ids[i].equals("oA02")) {
                Enemy.kinds[i] = 1;
            } else if (Enemy.ids[i].equals("oP01")) {
                Enemy.kinds[i] = 2;
            }
            switch (Enemy.kinds[i]) {
                case 1:
                    Enemy.facing[i] = VecMath.random(2) == 1;
                    break;
                case 2:
                    Enemy.facing[i] = VecMath.random(2) == 1;
                    break;
            }
            Mesh mesh;
            (mesh = Enemy.models[i]).setTranslation(Enemy.getPosition(i, 0), 0.0F, Enemy.getPosition(i, 1));
            GameHost.renderer.add(mesh);
            Enemy.active[i] = true;
        }
        System.out.println("-populateTarget();");
        if (Player.active) {
            String id = Player.instance.getName();
            Player.instance.setModel(ModelLoader.load(id));
            Player.instance.place();
            // The target becomes a collision node appended after the obstacles, so its slot equals
            // obstacleCount: with 3 obstacles it gets slot 3, and earlier indices stay put.
            int slot = NodeTable.addSlot(1);
            Player.instance.setNode(slot);
            NodeTable.setPos(slot, 0, Player.instance.getPosition(0));
            NodeTable.setPos(slot, 1, Player.instance.getPosition(1));
            NodeTable.setRadius(slot, Player.instance.getRadius());
            NodeTable.setAlive(slot, true);
        }
        System.out.println("-populateFlagzone();");
        // The walker gets a model and enters the scene, but it gets no collision node.
        if (Walker.active) {
            String id = Walker.instance.getName();
            Walker.instance.setModel(ModelLoader.load(id));
            Walker.instance.enter();
        }
        System.out.println("-loadBoats();");

        // boatModels holds the player at 0 and the AI boats at 1..botCount, so its six slots allow
        // up to five bots.
        boatModels[0] = ModelLoader.load(GameStats.playerModel);
        total = GameStats.botCount;
        for (int i = 0; i < total; i++) {
            boatModels[i + 1] = ModelLoader.load(GameStats.aiBoatModels[i]);
        }
        System.out.println("-preparePlayerBoat();");
        new Boat();
        // playerBoatNumber is 1-based, while Game arrays index boats from 0.
        Game.playerIndex = GameStats.playerBoatNumber - 1;
        System.out.println("-prepareAiBoats();");
        total = GameStats.botCount;
        for (int i = 0; i < total; i++) {
            new Boat(i);
        }
    }


    public static void loadTurretModels() {
        // All six turret meshes share id oT01; createTurrets wraps them by index.
        for (int i = 0; i < 6; i++) {
            Turret.turretSlots[i] = ModelLoader.load("oT01");
        }
    }


    public static void loadActorModels() {
        for (int i = 0; i < 6; i++) {
            Actor.transforms[i] = ModelLoader.load("oR01");
        }
    }


    /**
     * Ranged units reuse the turret id oT01, and units below reuse the actor id oR01.
     */
    public static void loadRangedUnitModels() {
        for (int i = 0; i < 6; i++) {
            RangedUnit.bodies[i] = ModelLoader.load("oT01");
        }
    }


    public static void loadUnitModels() {
        for (int i = 0; i < 6; i++) {
            Unit.bodies[i] = ModelLoader.load("oR01");
        }
    }


    public static void loadMineModels() {
        for (int i = 0; i < 6; i++) {
            Mine.pool[i] = ModelLoader.load("oM01");
        }
    }


    /**
     * Pool sizes: 10 splashes, then 5 each of wakes, foams and smokes.
     */
    public static void loadEffectModels() {
        for (int i = 0; i < 10; i++) {
            Score.splashes[i] = ModelLoader.load("oE05");
        }
        for (int i = 0; i < 5; i++) {
            Score.wakes[i] = ModelLoader.load("oE01");
        }
        for (int i = 0; i < 5; i++) {
            Score.foams[i] = ModelLoader.load("oE02");
        }
        for (int i = 0; i < 5; i++) {
            Score.smokes[i] = ModelLoader.load("oE03");
        }
    }


    public static void createTurrets() {
        for (int i = 0; i < 6; i++) {
            // Needs loadTurretModels first; slot i of the mesh pool becomes turret i.
            Turret.turrets[i] = new Turret(Turret.turretSlots[i], i);
        }
    }


    public static void createActors() {
        for (int i = 0; i < 6; i++) {
            Actor.actors[i] = new Actor(Actor.transforms[i], i);
        }
    }


    public static void createRangedUnits() {
        for (int i = 0; i < 6; i++) {
            RangedUnit.units[i] = new RangedUnit(RangedUnit.bodies[i], i);
        }
    }


    public static void createUnits() {
        for (int i = 0; i < 6; i++) {
            Unit.units[i] = new Unit(Unit.bodies[i], i);
        }
    }


    /**
     * Mine objects wrap Mine.pool, which loadMineModels fills.
     */
    public static void createMines() {
        for (int i = 0; i < 6; i++) {
            Mine.instances[i] = new Mine(Mine.pool[i], i);
        }
    }


    /**
     * Filled by loadLevel, with one entry per possible boat.
     */
    public static Mesh[] boatModels = new Mesh[6];
}
