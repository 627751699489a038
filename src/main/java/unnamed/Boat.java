/*
 * Simulates one boat in a six-slot match, either the player's boat (steering false) or a
 * computer-driven one (steering true), and mirrors its state into the shared Game and GameStats
 * arrays indexed by slot. A constructor copies stats, places the model at its StartGrid slot and
 * registers the boat with Collision. reset() puts it back there for a restart, and exit()
 * unregisters it and may mark the stage as finished. isDone() and checkHit() detect obstacle and
 * boat contacts and set the collision state that moveTo() then plays out through the speed,
 * steering, tilt and movement helpers. applyTransform() pushes the result to the mesh and
 * invalidates the cached marker positions that onCollide() publishes, and applyDamage() drains
 * per-attacker damage tables that this class only reads and clears, apart from the gun table
 * written by updateGun(); the static tmp fields are scratch shared by every boat, so their values
 * only hold within a single call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance per occupied slot; boats[] holds them by slot index. Tickable is registered only in
 * leave(), while the other five roles are registered in init() and restored in reset().
 */
public final class Boat implements Updatable, Steerable, Targetable, Tickable, Collidable, Attackable {

   /**
    * Builds the player's boat. The slot is GameStats.playerBoatNumber - 1, so boat numbers there
    * are 1-based. The starting hull comes from GameStats.score. The three perks map to halt
    * (perkB), boost (perkA) and shield (perkC), and their ready times start at 0, so each is
    * available on the first frame whose elapsed time is positive.
    */
   public Boat() {
      System.out.println("-Boat() started");
      this.topSpeed = GameStats.playerTopSpeed;
      this.hull = GameStats.score;
      this.turnRate = GameStats.playerTurnRate;
      this.index = GameStats.playerBoatNumber - 1;
      Game.alive[this.index] = true;
      this.team = GameStats.myTeam;
      Game.team[this.index] = this.team;
      this.steering = false;
      // Game.aiControlled mirrors steering so other code can tell player slots from computer slots
      // without a Boat reference.
      Game.aiControlled[this.index] = this.steering;
      this.acceleration = GameStats.playerAcceleration;
      this.drift = GameStats.playerDrift;
      this.rollFactor = GameStats.playerRollFactor;
      this.mass = GameStats.playerMass;
      this.turnLoss = GameStats.playerTurnLoss;
      // steering must already be false here, because init(int) branches on it; the -1 argument is
      // never read on the player branch.
      this.init(-1);
      // Model 0 belongs to the player, and computer boats use aiType + 1, so the two ranges never
      // overlap.
      this.body = LevelLoader.boatModels[0];
      // init() looks up marker parts inside body, so body must be assigned before this call.
      this.init();
      this.canHalt = GameStats.perkB;
      this.haltReadyAt = 0L;
      this.canBoost = GameStats.perkA;
      this.boostReadyAt = 0L;
      this.lastBrakePress = 0L;
      this.lastBrakeRelease = 0L;
      this.halting = false;
      this.hasShield = GameStats.perkC;
      this.shieldReadyAt = 0L;
      this.shieldUp = false;
      System.out.println("-Boat() ended");
   }

   /**
    * Builds a computer-driven boat whose stats all come from the GameStats AI tables at row
    * aiType. aiType also stays in a field so reset() can restore the hull and weapons from the
    * same row.
    */
   public Boat(int aiType) {
      this.aiType = aiType;
      this.topSpeed = GameStats.aiTopSpeed[aiType];
      this.hull = GameStats.aiHull[aiType];
      this.turnRate = GameStats.aiTurnRate[aiType];
      this.index = GameStats.aiBoatNumber[aiType] - 1;
      Game.alive[this.index] = true;
      this.team = GameStats.aiTeam[aiType];
      Game.team[this.index] = this.team;
      this.steering = true;
      Game.aiControlled[this.index] = this.steering;
      // Staggers the first re-plan by slot: slot 0 plans at 0 ms, slot 3 at 1500 ms. This keeps
      // the computer boats from all calling chooseBehavior on the same frame.
      Boat.aiPlanTime[this.index] = this.index * 500L;
      // State 4 is the same value that reset() and updateAiPlan() write when a boat is out of
      // bounds or restarting.
      Game.aiState[this.index] = 4;
      this.acceleration = GameStats.aiAcceleration[aiType];
      this.drift = GameStats.aiDrift[aiType];
      this.rollFactor = GameStats.aiRollFactor[aiType];
      this.mass = GameStats.aiMass[aiType];
      this.turnLoss = GameStats.aiTurnLoss[aiType];
      this.init(aiType);
      this.body = LevelLoader.boatModels[aiType + 1];
      this.init();
   }

   /**
    * Shared setup for both constructors. It clears the timed status effects, finds the marker and
    * muzzle-flash child meshes, adds the body to the renderer, places it on the start grid and
    * registers it. The marker meshes are hidden because they are used only for their world
    * transforms, which the getXxxPos methods read. muzzleFlash is the exception: updateGun()
    * switches it on and off.
    */
   private void init() {
      this.outOfBoundsSince = -1L;
      this.engineFailure = false;
      this.engineFailureEnd = 0L;
      this.slowed = false;
      this.slowedEnd = 0L;
      this.weaponsJammed = false;
      this.jamEnd = 0L;
      this.bowPart = this.body.find(101);
      this.sternPart = this.body.find(102);
      this.portSail = this.body.find(103);
      this.starboardSail = this.body.find(104);
      this.flagPart = this.body.find(105);
      this.mastPart = this.body.find(106);
      this.muzzleFlash = this.body.find(66);
      this.bowPart.setVisible(false);
      this.sternPart.setVisible(false);
      this.portSail.setVisible(false);
      this.starboardSail.setVisible(false);
      this.flagPart.setVisible(false);
      this.mastPart.setVisible(false);
      this.muzzleFlash.setVisible(false);
      GameHost.renderer.add(this.body);
      // The mesh translation and the logical position are set from the same grid entry.
      // setPosition also copies x and z into Game.boatPos.
      this.body.setTranslation(StartGrid.positions[this.index][0], 0.0F, StartGrid.positions[this.index][1]);
      this.setPosition(StartGrid.positions[this.index][0], 0.0F, StartGrid.positions[this.index][1]);
      // matTmp is static scratch that other methods leave filled, so it is cleared before the
      // start rotation is applied.
      Boat.matTmp.setIdentity();
      // Each rotations row supplies the four rotate() arguments in the angle-then-axis order used
      // by the yaw turns elsewhere, e.g. rotate(angle, 0, 1, 0).
      Boat.matTmp.rotate(StartGrid.rotations[this.index][0], StartGrid.rotations[this.index][1], StartGrid.rotations[this.index][2], StartGrid.rotations[this.index][3]);
      this.body.setTransform(Boat.matTmp);
      this.setOrientation(Boat.matTmp);
      // The heading is derived from orientation, so it can only be computed after setOrientation.
      this.updateHeading();
      // Registration order lists Attackable first and Updatable last. reset() uses restore in the
      // same order, and exit() removes them.
      Collision.add((Attackable)this);
      Collision.add((Targetable)this);
      Collision.add((Steerable)this);
      Collision.add((Collidable)this);
      Collision.add((Updatable)this);
      // A later boat built for the same slot replaces this entry.
      Boat.boats[this.index] = this;
   }

   /**
    * Copies this boat's five weapon slots into the flat Game arrays at offset index * 5. For slot
    * 2 that is entries 10 to 14. Only the player branch fills Boat.ammo, a single static array, so
    * ammo is tracked for one boat at a time.
    */
   private void init(int aiType) {
      if(this.steering) {
         System.arraycopy(GameStats.aiWeapons[aiType], 0, Game.weaponReady, this.index * 5, 5);
         System.arraycopy(GameStats.aiWeaponParams[aiType], 0, Game.weaponParams, this.index * 5, 5);
      } else {
         System.arraycopy(GameStats.playerWeapons, 0, Game.weaponReady, this.index * 5, 5);
         System.arraycopy(GameStats.playerAmmo, 0, Boat.ammo, 0, 5);
         System.arraycopy(GameStats.playerWeaponParams, 0, Game.weaponParams, this.index * 5, 5);
      }

      // nextWeapon() advances before it tests, so starting from 4 makes the scan begin at slot 0
      // ((4 + 1) % 5). It must also not be -1, which nextWeapon() treats as having no weapon at
      // all.
      this.weapon = 4;
      this.nextWeapon();
   }

   /**
    * Returns the boat to its start-grid state without rebuilding it. It clears input, both
    * collision states, tilt, recovery, motion vectors, speeds and bobbing, then restores hull,
    * weapons and status effects before re-placing and re-registering the boat. Ability cooldowns
    * (haltReadyAt, boostReadyAt, shieldReadyAt) and the marker part lookups are not touched here
    * and keep their values.
    */
   public final void reset() {
      for(int i = 0; i < this.keys.length; ++i) {
         this.keys[i] = false;
      }

      this.hitBoat = -1;
      this.hitPart = -1;
      this.boatCollision = false;
      this.obstacle = 0;
      this.obstacleCollision = false;
      this.recovering = false;
      this.recoverStart = 0L;
      this.obstacleMode = 0;
      this.pitch = 0.0F;
      this.roll = 0.0F;
      this.tiltTransform.setIdentity();

      for(int i = 0; i < this.recoverDelta.length; ++i) {
         this.recoverDelta[i] = 0.0F;
      }

      this.obstaclePart = 0;
      this.boatHitType = 0;
      this.boatHitMode = 0;

      for(int i = 0; i < 3; ++i) {
         this.direction[i] = 0.0F;
         this.obstacleNormal[i] = 0.0F;
         this.contactArm[i] = 0.0F;
         this.slideDir[i] = 0.0F;
         this.deflectDir[i] = 0.0F;
         this.motion[i] = 0.0F;
      }

      this.speed = 0.0F;
      this.forwardSpeed = 0.0F;
      this.sideSpeed = 0.0F;
      this.alignment = 0.0F;
      this.impactCos = 0.0F;
      this.obstacleUnlinked = false;
      this.deflecting = false;
      this.bobStart = 0L;
      this.bobDelta = 0.0F;
      this.bobPitch = 0.0F;
      this.bobTarget = 0.0F;
      this.bobDuration = 0L;
      this.bobAmplitude = 0.0F;
      // This matches the constructors: the computer hull comes from the AI table and the player's
      // from GameStats.score.
      this.hull = this.steering ? GameStats.aiHull[this.aiType] : GameStats.score;
      Game.alive[this.index] = true;
      Game.aiState[this.index] = 4;
      // For the player, aiType keeps its default value, but the player branch of init(int) never
      // reads it.
      this.init(this.aiType);
      this.outOfBoundsSince = -1L;
      this.engineFailure = false;
      this.engineFailureEnd = 0L;
      this.slowed = false;
      this.slowedEnd = 0L;
      this.weaponsJammed = false;
      this.jamEnd = 0L;
      // The body is added to the renderer again and then re-placed, mirroring the order used in
      // init().
      GameHost.renderer.add(this.body);
      this.body.setTranslation(StartGrid.positions[this.index][0], 0.0F, StartGrid.positions[this.index][1]);
      this.setPosition(StartGrid.positions[this.index][0], 0.0F, StartGrid.positions[this.index][1]);
      Boat.matTmp.setIdentity();
      Boat.matTmp.rotate(StartGrid.rotations[this.index][0], StartGrid.rotations[this.index][1], StartGrid.rotations[this.index][2], StartGrid.rotations[this.index][3]);
      this.body.setTransform(Boat.matTmp);
      this.setOrientation(Boat.matTmp);
      this.updateHeading();
      Collision.restore((Attackable)this);
      Collision.restore((Targetable)this);
      Collision.restore((Steerable)this);
      Collision.restore((Collidable)this);
      Collision.restore((Updatable)this);
   }

   /**
    * Tickable is the only role registered here and nowhere else in this class.
    */
   public final void leave() {
      Collision.add((Tickable)this);
   }

   /**
    * Unregisters the boat and marks its slot dead, and may end the stage. If a computer boat
    * leaves while none of the Player, BoatFleet or Walker modes is active, the stage ends as
    * matched once no living boat remains on a team other than the player's. If the player's own
    * boat leaves, the stage ends unmatched. Example: the player is on team 0, slots 1 and 2 are
    * team 1 and slot 3 is team 0; after slots 1 and 2 exit, the count is 0 and matched becomes
    * true.
    */
   public final void exit() {
      // A boat carrying the flag model has it as a child of its body (see applyDamage), so the
      // flag is detached before the boat goes.
      if(Walker.active && this.index == Walker.instance.getCarrier()) {
         this.body.removeChild(Walker.instance.getModel());
         Walker.flagSet = true;
      }

      Collision.remove((Steerable)this);
      Collision.remove((Targetable)this);
      Collision.remove((Attackable)this);
      Collision.remove((Collidable)this);
      Collision.remove((Updatable)this);
      // This must come before the count below, so the leaving boat is no longer counted among the
      // living.
      Game.alive[this.index] = false;
      Projectile.spawnBoat(this.index);
      if(this.steering) {
         if(!Player.active && !BoatFleet.loaded && !Walker.active) {
            Boat.tmpCount = 0;

            for(int i = 0; i < 6; ++i) {
               // The player's own slot shares the player's team and so is never counted.
               if(Game.alive[i] && Game.team[i] != Game.team[Game.playerIndex]) {
                  ++Boat.tmpCount;
               }
            }

            if(Boat.tmpCount == 0) {
               GameStats.matched = true;
               GameStats.stageReady = true;
            }

         }
      } else {
         GameStats.matched = false;
         GameStats.stageReady = true;
      }
   }

   /**
    * Flattens the position onto the water plane (y = 0) so that direction and distance against
    * obstacle node positions, which also get y = 0, stay two-dimensional.
    */
   private void copyPosition(float[] out) {
      out[0] = this.position[0];
      out[1] = 0.0F;
      out[2] = this.position[2];
   }

   /**
    * Returns the bow marker's world x and z. It reads the marker's transform relative to the
    * renderer root, takes matrix elements 3 and 11 as the x and z translation, and divides them by
    * Mesh.SCALE. The result is cached until applyTransform() moves the mesh, so repeated calls in
    * one frame compute it only once. The returned array is the shared pointTmp, which every getter
    * overwrites, so callers copy it at once, as onCollide() does.
    */
   private float[] getBowPos() {
      if(this.bowCached) {
         Boat.pointTmp[0] = this.bowPos[0];
         Boat.pointTmp[1] = this.bowPos[1];
      } else {
         this.bowPart.getTransformTo(GameHost.renderer, Boat.matTmp);
         Boat.matTmp.getElements(Boat.matBuf);
         this.bowPos[0] = Boat.matBuf[3] / Mesh.SCALE;
         this.bowPos[1] = Boat.matBuf[11] / Mesh.SCALE;
         Boat.pointTmp[0] = this.bowPos[0];
         Boat.pointTmp[1] = this.bowPos[1];
         this.bowCached = true;
      }

      return Boat.pointTmp;
   }

   /**
    * Same cached lookup as getBowPos for the stern marker, returned through the shared pointTmp.
    */
   private float[] getSternPos() {
      if(this.sternCached) {
         Boat.pointTmp[0] = this.sternPos[0];
         Boat.pointTmp[1] = this.sternPos[1];
      } else {
         this.sternPart.getTransformTo(GameHost.renderer, Boat.matTmp);
         Boat.matTmp.getElements(Boat.matBuf);
         this.sternPos[0] = Boat.matBuf[3] / Mesh.SCALE;
         this.sternPos[1] = Boat.matBuf[11] / Mesh.SCALE;
         Boat.pointTmp[0] = this.sternPos[0];
         Boat.pointTmp[1] = this.sternPos[1];
         this.sternCached = true;
      }

      return Boat.pointTmp;
   }

   /**
    * Same cached lookup for the port sail marker.
    */
   private float[] getPortPos() {
      if(this.portCached) {
         Boat.pointTmp[0] = this.portPos[0];
         Boat.pointTmp[1] = this.portPos[1];
      } else {
         this.portSail.getTransformTo(GameHost.renderer, Boat.matTmp);
         Boat.matTmp.getElements(Boat.matBuf);
         this.portPos[0] = Boat.matBuf[3] / Mesh.SCALE;
         this.portPos[1] = Boat.matBuf[11] / Mesh.SCALE;
         Boat.pointTmp[0] = this.portPos[0];
         Boat.pointTmp[1] = this.portPos[1];
         this.portCached = true;
      }

      return Boat.pointTmp;
   }

   /**
    * Same cached lookup for the starboard sail marker.
    */
   private float[] getStarboardPos() {
      if(this.starboardCached) {
         Boat.pointTmp[0] = this.starboardPos[0];
         Boat.pointTmp[1] = this.starboardPos[1];
      } else {
         this.starboardSail.getTransformTo(GameHost.renderer, Boat.matTmp);
         Boat.matTmp.getElements(Boat.matBuf);
         this.starboardPos[0] = Boat.matBuf[3] / Mesh.SCALE;
         this.starboardPos[1] = Boat.matBuf[11] / Mesh.SCALE;
         Boat.pointTmp[0] = this.starboardPos[0];
         Boat.pointTmp[1] = this.starboardPos[1];
         this.starboardCached = true;
      }

      return Boat.pointTmp;
   }

   /**
    * Same cached lookup for the flag marker.
    */
   private float[] getFlagPos() {
      if(this.flagCached) {
         Boat.pointTmp[0] = this.flagPos[0];
         Boat.pointTmp[1] = this.flagPos[1];
      } else {
         this.flagPart.getTransformTo(GameHost.renderer, Boat.matTmp);
         Boat.matTmp.getElements(Boat.matBuf);
         this.flagPos[0] = Boat.matBuf[3] / Mesh.SCALE;
         this.flagPos[1] = Boat.matBuf[11] / Mesh.SCALE;
         Boat.pointTmp[0] = this.flagPos[0];
         Boat.pointTmp[1] = this.flagPos[1];
         this.flagCached = true;
      }

      return Boat.pointTmp;
   }

   /**
    * Writes the bow point as a 3-vector with y = 0 into the caller's array. It shares the bow
    * cache with getBowPos but leaves pointTmp alone, so it can run while pointTmp still holds
    * another result.
    */
   private void fillPos(float[] pos) {
      if(this.bowCached) {
         pos[0] = this.bowPos[0];
         pos[1] = 0.0F;
         pos[2] = this.bowPos[1];
      } else {
         this.bowPart.getTransformTo(GameHost.renderer, Boat.matTmp);
         Boat.matTmp.getElements(Boat.matBuf);
         this.bowPos[0] = Boat.matBuf[3] / Mesh.SCALE;
         this.bowPos[1] = Boat.matBuf[11] / Mesh.SCALE;
         pos[0] = this.bowPos[0];
         pos[1] = 0.0F;
         pos[2] = this.bowPos[1];
         this.bowCached = true;
      }
   }

   /**
    * Returns whether the boat has stayed out of bounds long enough, and tracks when it left.
    * Example: a position of (90, 0, 120) gives a distance of sqrt(8100 + 14400) = 150, which is
    * not below 150 and so counts as outside. updateAiPlan() runs on every outside frame. On the
    * first such frame outOfBoundsSince is still -1, so a computer boat plans normally once, and
    * only from the next frame on is it forced into state 4.
    */
   public final boolean update() {
      Boat.outOfBounds = false;
      // A boat counts as out of bounds when it is 150 or more units from the origin in x/z. The
      // flag is only raised after that has lasted more than 5000 ms.
      if(Boat.tmpFlag = Math.sqrt(Boat.tmpScalar = this.position[0] * this.position[0] + this.position[2] * this.position[2]) < 150.0D) {
         this.outOfBoundsSince = -1L;
      } else {
         this.updateAiPlan();
         if((Boat.now = this.outOfBoundsSince) == -1L) {
            this.outOfBoundsSince = GameTimer.elapsedTime;
         } else if((Boat.time = GameTimer.elapsedTime - Boat.now) > 5000L) {
            Boat.outOfBounds = true;
         }
      }

      return Boat.outOfBounds;
   }

   /**
    * Checks this boat against obstacle nodes and returns whether the hull is gone. findHitByBoat
    * gives the node and pickSlot gives which part of this boat touched it. An obstacle contact
    * cancels any recovery or boat collision in progress. Part 1 costs speed and starts a
    * deflection (mode 7), parts 2 and 3 select mode 8, and parts 5 and 6 select mode 9. Any other
    * part value leaves obstacleMode as it was. The check runs on every call, even while an
    * obstacle collision is already in progress.
    */
   public final boolean isDone() {
      Boat.tmpPart = -1;
      if((Boat.tmpIndex = NodeTable.findHitByBoat(1, this.index, 6.0F, true)) != -1) {
         Boat.tmpPart = NodeTable.pickSlot(this.index, Boat.tmpIndex);
      }

      if(Boat.tmpPart != -1) {
         this.obstacle = Boat.tmpIndex;
         this.obstaclePart = Boat.tmpPart;
         if(this.recovering) {
            this.stopRecover();
         } else if(this.boatCollision) {
            this.endBoatCollision();
         }

         // obstacleCollision has to be true before computeImpact(), which only takes its obstacle
         // branch when this flag is set.
         this.obstacleCollision = true;
         Game.hittingObstacle[this.index] = true;
         this.computeImpact();
         if(!this.steering) {
            // For an obstacle, impactCos is an absolute value, so the vibration lasts 200 *
            // impactCos ms, which is 200 ms for a hit of 1.0.
            Device.vibrate(Math.abs((int)(200.0F * this.impactCos)));
         }

         // The hull loses |speed / speedFactor * impactCos * 4|, truncated together with the hull.
         // Example: speed = 2 * speedFactor and impactCos = 0.5 give a loss of 4. A hull of 100
         // with a loss of 4.6 becomes (int)95.4 = 95.
         this.hull = (int)(this.hull - Math.abs(this.speed / Boat.speedFactor * this.impactCos * 4.0F));
         switch(this.obstaclePart) {
         case 1:
            // The speed loss is the fraction impactCos / mass. With mass 2 and impactCos 0.5, a
            // quarter of the speed is lost.
            this.speed -= this.speed * this.impactCos / this.mass;
            // computeDeflection() sets turnLeft and deflectDir, and computeDeflectSide() reads
            // both, so this order is required.
            this.computeDeflection();
            this.computeDeflectSide();
            this.obstacleMode = 7;
            break;
         case 2:
         case 3:
            this.obstacleMode = 8;
            break;
         case 5:
         case 6:
            this.obstacleMode = 9;
            break;
         default:
            break;
         }
      }

      return Boat.tmpFlag = this.hull <= 0;
   }

   /**
    * Detects contact with another boat while no obstacle collision is active; during an obstacle
    * collision it returns false without checking. Sides 0 to 5 from pickSide are tried in order
    * and mapped to hit types 10, 11, 12, 14, 15 and 13. A new collision starts only when the
    * contact differs from the last call's. It then sets impact (clamped to 50), speed loss,
    * deflection and hull damage according to hit type and part. It returns whether the hull is
    * gone, crediting the player for computer boats it sinks.
    */
   public final boolean checkHit() {
      if(!this.obstacleCollision) {
         Boat.tmpPart = -1;
         // tmpCount is borrowed here to hold the hit type for the matched side.
         if((Boat.tmpIndex = Steering.nearestWithin(this.index)) != -1) {
            if((Boat.tmpPart = Steering.pickSide(this.index, 0, Boat.tmpIndex)) != -1) {
               Boat.tmpCount = 10;
            } else if((Boat.tmpPart = Steering.pickSide(this.index, 1, Boat.tmpIndex)) != -1) {
               Boat.tmpCount = 11;
            } else if((Boat.tmpPart = Steering.pickSide(this.index, 2, Boat.tmpIndex)) != -1) {
               Boat.tmpCount = 12;
            } else if((Boat.tmpPart = Steering.pickSide(this.index, 3, Boat.tmpIndex)) != -1) {
               Boat.tmpCount = 14;
            } else if((Boat.tmpPart = Steering.pickSide(this.index, 4, Boat.tmpIndex)) != -1) {
               Boat.tmpCount = 15;
            } else if((Boat.tmpPart = Steering.pickSide(this.index, 5, Boat.tmpIndex)) != -1) {
               Boat.tmpCount = 13;
            }
         }

         // The contact is published even when it is -1, so readers of Game.contactBoat and
         // Game.contactPart see when contact ends.
         Game.contactBoat[this.index] = Boat.tmpIndex;
         Game.contactPart[this.index] = Boat.tmpPart;
         // During an ongoing collision, a restart is suppressed only when the contact stays on the
         // same boat, the hit type is 10, 11 or 12, and both the old and new parts are among 0, 1
         // and 2. Example: in a type 10 collision with boat 3 on part 0, moving to part 1 of boat
         // 3 does not restart it, but moving to part 3 does.
         if(Boat.tmpPart != -1 && (this.hitBoat != Boat.tmpIndex || this.hitPart != Boat.tmpPart) && (!this.boatCollision || this.boatCollision && (this.hitBoat != Boat.tmpIndex
               || this.boatHitType != 10 && this.boatHitType != 11 && this.boatHitType != 12 || this.hitPart != 0 && this.hitPart != 1 && this.hitPart != 2
               || Boat.tmpPart != 0 && Boat.tmpPart != 1 && Boat.tmpPart != 2))) {
            this.hitBoat = Boat.tmpIndex;
            this.hitPart = Boat.tmpPart;
            this.boatHitType = Boat.tmpCount;
            // A recovery in progress is dropped so its interpolation does not overwrite the tilt
            // of the new collision.
            if(this.recovering) {
               this.stopRecover();
            }

            this.boatCollision = true;
            switch(this.boatHitType) {
            case 10:
               // Here impactCos is the dot product of the two flat unit headings: -1 when the
               // boats face opposite ways, +1 when they face the same way.
               this.computeImpact();
               if(!this.steering) {
                  Device.vibrate(Math.abs((int)(200.0F * this.impactCos)));
               }

               // For a head-on contact on part 0, the turn side comes from Steering.isOpen and is
               // shared through Game.collisionSide; otherwise it comes from segmentClear.
               if(this.impactCos < 0.0F && this.hitPart == 0) {
                  this.turnLeft = Steering.isOpen(this.index, this.hitBoat);
                  Game.collisionSide[this.index] = this.turnLeft;
               } else {
                  this.turnLeft = Steering.segmentClear(this.index, this.hitBoat);
               }

               // Impact has three cases. Opposed headings on a front part use the closing speed.
               // Parts outside 0 to 2 use only this boat's speed, weighted by 1 - |cos|. Otherwise
               // the average of both speeds is used. Example: cos = -1 and both speeds 3 with
               // speedFactor 1 give 40 * 1 * 6 = 240, which the clamp below reduces to 50.
               if(this.impactCos < 0.0F && (this.hitPart == 0 || this.hitPart == 1 || this.hitPart == 2)) {
                  this.impact = Math.abs(40.0F * Math.abs(this.impactCos) * (this.speed + Game.speeds[this.hitBoat]) / Boat.speedFactor);
               } else if(this.hitPart != 0 && this.hitPart != 1 && this.hitPart != 2) {
                  this.impact = Math.abs(40.0F * (1.0F - Math.abs(this.impactCos)) * this.speed / Boat.speedFactor);
               } else {
                  this.impact = Math.abs(40.0F * (1.0F - Math.abs(this.impactCos)) * (Game.speeds[this.hitBoat] + this.speed) / 2.0F / Boat.speedFactor);
               }

               // The speed loss is |speed * impactCos| / mass, so a side-by-side contact with cos
               // near 0 costs almost nothing.
               this.speed -= Math.abs(this.speed * this.impactCos) / this.mass;
               this.computeDeflection();
               this.computeDeflectSide();
               this.boatHitMode = 16;
               break;
            // Types 11 and 12 use the same impact cases as type 10, but only the opposed-heading
            // case costs speed, and there is no vibration.
            case 11:
            case 12:
               this.computeImpact();
               if(this.impactCos < 0.0F && (this.hitPart == 0 || this.hitPart == 1 || this.hitPart == 2)) {
                  this.impact = Math.abs(40.0F * Math.abs(this.impactCos) * (this.speed + Game.speeds[this.hitBoat]) / Boat.speedFactor);
                  this.speed -= Math.abs(this.speed * this.impactCos) / this.mass;
               } else if(this.hitPart != 0 && this.hitPart != 1 && this.hitPart != 2) {
                  this.impact = Math.abs(40.0F * (1.0F - Math.abs(this.impactCos)) * this.speed / Boat.speedFactor);
               } else {
                  this.impact = Math.abs(40.0F * (1.0F - Math.abs(this.impactCos)) * (Game.speeds[this.hitBoat] + this.speed) / 2.0F / Boat.speedFactor);
               }

               this.computeDeflection();
               this.computeDeflectSide();
               this.boatHitMode = 16;
               break;
            case 14:
            case 15:
               // For types 14 and 15, parts 0 to 2 take impact from the other boat's speed only,
               // parts 3 to 5 give no impact, and any other part keeps the previous impact.
               switch(this.hitPart) {
               case 0:
               case 1:
               case 2:
                  this.computeImpact();
                  this.impact = Math.abs(40.0F * (1.0F - Math.abs(this.impactCos)) * Game.speeds[this.hitBoat] / Boat.speedFactor);
                  break;
               case 3:
               case 4:
               case 5:
                  this.impact = 0.0F;
                  break;
               default:
                  break;
               }

               // With a positive impact the boat is shoved: the lift axis is the flat heading
               // crossed with a vertical axis, which gives a horizontal vector perpendicular to
               // the heading. Type 14 uses up and type 15 uses down, so the shove goes to opposite
               // sides. The break leaves the outer switch, so case 13 is not reached.
               if(this.impact > 0.0F) {
                  switch(this.boatHitType) {
                  case 14:
                     Boat.tmpVec[0] = 0.0F;
                     Boat.tmpVec[1] = 1.0F;
                     Boat.tmpVec[2] = 0.0F;
                     break;
                  case 15:
                     Boat.tmpVec[0] = 0.0F;
                     Boat.tmpVec[1] = -1.0F;
                     Boat.tmpVec[2] = 0.0F;
                     break;
                  default:
                     break;
                  }

                  VecMath.cross(this.heading, Boat.tmpVec);
                  System.arraycopy(VecMath.result, 0, this.liftAxis, 0, 3);
                  this.boatHitMode = 17;
                  break;
               }

               // Direction is realigned with the heading, so the next updateMovement() starts with
               // an alignment of 1 and no sideways carry-over.
               System.arraycopy(this.heading, 0, this.direction, 0, 3);
               // without impact this falls through and ends the collision
            case 13:
               this.boatCollision = false;
               break;
            default:
               break;
            }

            // The clamp covers every hit type. Impact drives pitch, roll, turning and the mode 17
            // shove, not the hull damage below.
            if(this.impact > 50.0F) {
               this.impact = 50.0F;
            }

            // Hull damage depends on hit type and part, divided by speedFactor. Example: type 11
            // on part 0 with the other boat at 2 * speedFactor costs 2 * 4 = 8. Type 13 is still
            // charged here even though its case above already cleared boatCollision.
            switch(this.boatHitType) {
            case 10:
               switch(this.hitPart) {
               case 0:
                  this.hull = (int)(this.hull - Math.abs(this.impactCos) * (this.speed + Game.speeds[this.hitBoat]) * 2.0F / Boat.speedFactor);
                  break;
               case 1:
               case 2:
               case 3:
               case 4:
                  this.hull = (int)(this.hull - this.speed * 2.0F / Boat.speedFactor);
                  break;
               case 5:
                  // Part 5 uses the speed difference, so two boats at equal speed deal no damage
                  // there.
                  this.hull = (int)(this.hull - Math.abs(this.impactCos * (this.speed - Game.speeds[this.hitBoat]) * 2.0F) / Boat.speedFactor);
                  break;
               default:
                  break;
               }
               break;
            case 11:
            case 12:
               switch(this.hitPart) {
               case 0:
                  this.hull = (int)(this.hull - Game.speeds[this.hitBoat] * 4.0F / Boat.speedFactor);
                  break;
               case 1:
               case 2:
                  this.hull = (int)(this.hull - Math.abs((1.0F - Math.abs(this.impactCos)) * Game.speeds[this.hitBoat] * 4.0F) / Boat.speedFactor);
                  break;
               case 3:
               case 4:
               case 5:
                  this.hull = (int)(this.hull - Math.abs((1.0F - Math.abs(this.impactCos)) * this.speed * 4.0F) / Boat.speedFactor);
                  break;
               default:
                  break;
               }
               break;
            case 13:
               switch(this.hitPart) {
               case 0:
                  this.hull = (int)(this.hull - Math.abs(this.impactCos * (this.speed - Game.speeds[this.hitBoat]) * 6.0F) / Boat.speedFactor);
                  break;
               case 1:
               case 2:
                  this.hull = (int)(this.hull - Math.abs((1.0F - Math.abs(this.impactCos)) * this.speed * 6.0F) / Boat.speedFactor);
                  break;
               default:
                  break;
               }
               break;
            case 14:
            case 15:
               switch(this.hitPart) {
               case 0:
                  this.hull = (int)(this.hull - Game.speeds[this.hitBoat] * 6.0F / Boat.speedFactor);
                  break;
               case 1:
               case 2:
                  this.hull = (int)(this.hull - Math.abs((1.0F - Math.abs(this.impactCos)) * Game.speeds[this.hitBoat] * 6.0F) / Boat.speedFactor);
                  break;
               default:
                  break;
               }
               break;
            default:
               break;
            }
         }

         // These are stored on every call, so the next call compares against this one. When
         // contact is lost they become -1, and moveTo() ends a mode 16 collision on that value.
         this.hitBoat = Boat.tmpIndex;
         this.hitPart = Boat.tmpPart;
         // The player is credited only when a computer boat's hull reaches 0 while in contact with
         // the player: a hit if the teams differ, a miss if they match.
         if((Boat.tmpFlag = this.hull <= 0) && this.steering && this.hitBoat == Game.playerIndex) {
            if(this.team == Game.team[this.hitBoat]) {
               ++GameStats.missCount;
            } else {
               ++GameStats.hits;
            }
         }

         return Boat.tmpFlag;
      } else {
         return false;
      }
   }

   /**
    * Sets impactCos for whichever collision is active. For an obstacle, obstacleNormal is the
    * direction between the obstacle's node position and the boat's flattened position, and
    * impactCos is the absolute dot product of that with the travel direction. A value near 1 means
    * the boat moved along that line, and near 0 means it glanced past. For a boat contact, the
    * other boat's heading is read from its x/z pair in Game.heading.
    */
   private void computeImpact() {
      if(this.obstacleCollision) {
         this.copyPosition(Boat.tmpA);
         Boat.tmpB[0] = NodeTable.getPos(this.obstacle, 0);
         Boat.tmpB[1] = 0.0F;
         Boat.tmpB[2] = NodeTable.getPos(this.obstacle, 1);
         VecMath.direction(Boat.tmpB, Boat.tmpA);
         System.arraycopy(VecMath.result, 0, this.obstacleNormal, 0, 3);
         this.impactCos = Math.abs(VecMath.dot(this.direction, this.obstacleNormal));
         return;
      }

      if(this.boatCollision) {
         Boat.tmpVec[0] = Game.heading[this.hitBoat << 1];
         Boat.tmpVec[1] = 0.0F;
         Boat.tmpVec[2] = Game.heading[(this.hitBoat << 1) + 1];
         this.impactCos = VecMath.dot(this.heading, Boat.tmpVec);
      }
   }

   /**
    * Starts a 200 ms blend from the tilted render transform back to the flat orientation.
    * recoverDelta holds the relative transform between the two, and updateRenderTransform()
    * interpolates it.
    */
   private void startRecover() {
      this.recovering = true;
      this.recoverStart = GameTimer.elapsedTime;
      VecMath.relativeTransform(this.orientation, this.renderTransform);
      System.arraycopy(VecMath.relative, 0, this.recoverDelta, 0, 16);
   }

   /**
    * Sets deflecting from the rotational order of deflectDir and heading; turnLeft decides which
    * argument comes first. Type 11 and type 12 each use a fixed order, opposite to each other. Any
    * other boat hit type leaves deflecting unchanged.
    */
   private void computeDeflectSide() {
      if(this.obstacleCollision) {
         if(this.turnLeft) {
            this.deflecting = VecMath.isClockwise(this.deflectDir, this.heading);
            return;
         }

         this.deflecting = VecMath.isClockwise(this.heading, this.deflectDir);
         return;
      }

      if(this.boatCollision) {
         switch(this.boatHitType) {
         case 10:
            if(this.turnLeft) {
               this.deflecting = VecMath.isClockwise(this.deflectDir, this.heading);
               return;
            }

            this.deflecting = VecMath.isClockwise(this.heading, this.deflectDir);
            return;
         case 11:
            this.deflecting = VecMath.isClockwise(this.deflectDir, this.heading);
            return;
         case 12:
            this.deflecting = VecMath.isClockwise(this.heading, this.deflectDir);
            break;
         default:
            break;
         }
      }
   }

   /**
    * Computes deflectDir, the direction to slide along. For an obstacle, turnLeft comes from the
    * rotational order of heading and obstacle normal, and the contact point is the bow, stern or
    * port marker for parts 1, 2 or 3. deflectDir is the cross product of the obstacle-to-contact
    * arm with a vertical axis, which is a horizontal tangent around the obstacle whose side
    * follows turnLeft. For a boat, the forward axis is yawed by an angle set by the hit type.
    */
   private void computeDeflection() {
      if(this.obstacleCollision) {
         this.turnLeft = VecMath.isClockwise(this.heading, this.obstacleNormal);
         switch(this.obstaclePart) {
         case 1:
            this.fillPos(Boat.tmpA);
            break;
         case 2:
            if(this.sternCached) {
               Boat.tmpA[0] = this.sternPos[0];
               Boat.tmpA[1] = 0.0F;
               Boat.tmpA[2] = this.sternPos[1];
               break;
            }

            this.sternPart.getTransformTo(GameHost.renderer, Boat.matTmp);
            Boat.matTmp.getElements(Boat.matBuf);
            this.sternPos[0] = Boat.matBuf[3] / Mesh.SCALE;
            this.sternPos[1] = Boat.matBuf[11] / Mesh.SCALE;
            Boat.tmpA[0] = this.sternPos[0];
            Boat.tmpA[1] = 0.0F;
            Boat.tmpA[2] = this.sternPos[1];
            this.sternCached = true;
            break;
         case 3:
            if(this.portCached) {
               Boat.tmpA[0] = this.portPos[0];
               Boat.tmpA[1] = 0.0F;
               Boat.tmpA[2] = this.portPos[1];
               break;
            }

            this.portSail.getTransformTo(GameHost.renderer, Boat.matTmp);
            Boat.matTmp.getElements(Boat.matBuf);
            this.portPos[0] = Boat.matBuf[3] / Mesh.SCALE;
            this.portPos[1] = Boat.matBuf[11] / Mesh.SCALE;
            Boat.tmpA[0] = this.portPos[0];
            Boat.tmpA[1] = 0.0F;
            Boat.tmpA[2] = this.portPos[1];
            this.portCached = true;
            break;
         default:
            break;
         }

         Boat.tmpB[0] = NodeTable.getPos(this.obstacle, 0);
         Boat.tmpB[1] = 0.0F;
         Boat.tmpB[2] = NodeTable.getPos(this.obstacle, 1);
         VecMath.direction(Boat.tmpB, Boat.tmpA);
         System.arraycopy(VecMath.result, 0, this.contactArm, 0, 3);
         Boat.tmpVec[0] = 0.0F;
         if(this.turnLeft) {
            Boat.tmpVec[1] = 1.0F;
         } else {
            Boat.tmpVec[1] = -1.0F;
         }

         Boat.tmpVec[2] = 0.0F;
         VecMath.cross(this.contactArm, Boat.tmpVec);
         System.arraycopy(VecMath.result, 0, this.deflectDir, 0, 3);
         return;
      }

      if(this.boatCollision) {
         switch(this.boatHitType) {
         case 10:
            if(this.turnLeft) {
               Boat.tmpValue = -90.0F;
               break;
            }

            Boat.tmpValue = 90.0F;
            break;
         case 11:
            // A glancing contact turns further: with |impactCos| = 0.5 the angle is -10 - 45 = -55
            // degrees; type 12 mirrors this to +55.
            Boat.tmpValue = -10.0F - 90.0F * (1.0F - Math.abs(this.impactCos));
            break;
         case 12:
            Boat.tmpValue = 10.0F + 90.0F * (1.0F - Math.abs(this.impactCos));
            break;
         default:
            break;
         }

         // The yaw is applied to a copy in matTmp, so orientation itself is not turned here.
         Boat.matTmp.set(this.orientation);
         Boat.matTmp.rotate(Boat.tmpValue, 0.0F, 1.0F, 0.0F);
         Boat.tmpVec4[0] = 0.0F;
         Boat.tmpVec4[1] = 0.0F;
         Boat.tmpVec4[2] = -1.0F;
         // w = 1 treats the forward axis as a point. orientation is built only from rotations and
         // never given a translation, so this does not shift the result.
         Boat.tmpVec4[3] = 1.0F;
         Boat.matTmp.transform(Boat.tmpVec4);
         System.arraycopy(Boat.tmpVec4, 0, this.deflectDir, 0, 3);
      }
   }

   /**
    * Collision pitch: for an obstacle, |impactCos * 10|, at most 10 when impactCos is 1; for type
    * 10, impact / 3; for types 11 and 12, impact / 4, so 12.5 at the clamped maximum of 50. Other
    * hit types leave pitch unchanged.
    */
   private void computePitch() {
      if(this.obstacleCollision) {
         this.pitch = Math.abs(this.impactCos * 10.0F);
         return;
      }

      if(this.boatCollision) {
         switch(this.boatHitType) {
         case 10:
            this.pitch = this.impact / 3.0F;
            return;
         case 11:
         case 12:
            this.pitch = this.impact / 4.0F;
            break;
         default:
            break;
         }
      }
   }

   /**
    * Collision roll. For an obstacle, the magnitude is (1 - impactCos) * 20, so glancing hits roll
    * more; the side comes from turnLeft or the part. If the existing steering lean rollAngle
    * already leans further to that side, the lean is kept. Example: roll -10 and rollAngle -15
    * give -15. For boats, type 10 rolls 0, types 11 and 14 roll -2 * impact, types 12 and 15 roll
    * +2 * impact, and type 13 leaves the roll unchanged.
    */
   private void computeRoll() {
      if(this.obstacleCollision) {
         this.roll = Math.abs((1.0F - this.impactCos) * 20.0F);
         switch(this.obstacleMode) {
         case 7:
            if(this.turnLeft) {
               this.roll = -this.roll;
               if(this.rollAngle < this.roll) {
                  this.roll = this.rollAngle;
                  return;
               }
               break;
            }

            if(this.rollAngle > this.roll) {
               this.roll = this.rollAngle;
               return;
            }
            break;
         case 8:
            if(this.obstaclePart == 2) {
               this.roll = -this.roll;
               if(this.rollAngle < this.roll) {
                  this.roll = this.rollAngle;
                  return;
               }
               break;
            }

            if(this.rollAngle > this.roll) {
               this.roll = this.rollAngle;
               return;
            }
            break;
         case 9:
            if(this.obstaclePart == 5) {
               this.roll = -this.roll;
               if(this.rollAngle < this.roll) {
                  this.roll = this.rollAngle;
                  return;
               }
               break;
            }

            if(this.rollAngle > this.roll) {
               this.roll = this.rollAngle;
            }
            break;
         default:
            break;
         }

         return;
      }

      if(this.boatCollision) {
         switch(this.boatHitType) {
         case 10:
            this.roll = 0.0F;
            return;
         case 11:
            this.roll = -this.impact * 2.0F;
            return;
         case 12:
            this.roll = this.impact * 2.0F;
            break;
         case 13:
            return;
         case 14:
            this.roll = -this.impact * 2.0F;
            return;
         case 15:
            this.roll = this.impact * 2.0F;
            return;
         default:
            break;
         }
      }
   }

   /**
    * The tilt is built on a copy: pitch about x, then roll about z. orientation stays yaw-only, so
    * the heading derived from it stays flat.
    */
   private void applyTilt() {
      this.tiltTransform.set(this.orientation);
      if(this.pitch != 0.0F) {
         this.tiltTransform.rotate(this.pitch, 1.0F, 0.0F, 0.0F);
      }

      if(this.roll != 0.0F) {
         this.tiltTransform.rotate(this.roll, 0.0F, 0.0F, 1.0F);
      }
   }

   /**
    * Re-adds the Targetable role that moveTo() removed for the obstacle collision, then blends the
    * tilt back out through startRecover().
    */
   private void endObstacleCollision() {
      this.obstacleCollision = false;
      Collision.add((Targetable)this);
      this.obstacleUnlinked = false;
      Game.hittingObstacle[this.index] = false;
      this.startRecover();
   }

   /**
    * Snaps straight to the untilted orientation and travels along the heading again.
    */
   private void stopRecover() {
      this.pitch = 0.0F;
      this.roll = 0.0F;
      this.recovering = false;
      this.bobDelta = 0.0F;
      this.renderTransform.set(this.orientation);
      System.arraycopy(this.heading, 0, this.direction, 0, 3);
   }

   /**
    * Clears the contact and impact. A blend back is started only if the boat was tilted; otherwise
    * nothing needs to recover.
    */
   private void endBoatCollision() {
      this.boatCollision = false;
      this.hitBoat = -1;
      this.hitPart = -1;
      Game.contactPart[this.index] = -1;
      this.impact = 0.0F;
      this.bobDelta = 0.0F;
      System.arraycopy(this.heading, 0, this.direction, 0, 3);
      if(this.pitch != 0.0F || this.roll != 0.0F) {
         this.startRecover();
      }
   }

   /**
    * The per-frame steps scale the configured rates by speedFactor. This must run before moveTo(),
    * which reads these fields. Boost top speed is 1.25 × maxSpeed.
    */
   public final void computeStep() {
      // Example: topSpeed 2 and speedFactor 0.5 give maxSpeed 1 and boostSpeed 1.25.
      this.maxSpeed = this.topSpeed * Boat.speedFactor;
      this.boostSpeed = this.maxSpeed * 1.25F;
      this.accelStep = this.acceleration * Boat.speedFactor;
      this.turnStep = this.turnRate * Boat.speedFactor;
      this.driftStep = this.drift * Boat.speedFactor;
      this.bobSpeedRef = 2.0F * Boat.speedFactor;
   }

   /**
    * Mirrors x and z into the interleaved Game.boatPos pairs: slot 2 uses entries 4 and 5. y stays
    * only in position.
    */
   private void setPosition(float x, float y, float z) {
      this.position[0] = x;
      this.position[1] = y;
      this.position[2] = z;
      Game.boatPos[this.index << 1] = x;
      Game.boatPos[(this.index << 1) + 1] = z;
   }

   /**
    * Only the player's boat drives the camera.
    */
   private void setOrientation(Matrix matrix) {
      this.orientation.set(matrix);
      if(!this.steering) {
         Camera.view.follow(this.orientation);
      }
   }

   /**
    * Publishes this boat's six marker points as x/z pairs into Game.hullPoints, 12 floats per
    * slot: slot 1 uses entries 12 to 23, in the order bow, stern, port, starboard, flag, mast.
    * Each getter overwrites the shared pointTmp, so every result is copied before the next call.
    * It then publishes speed and hull, and for the player mirrors the HUD fields.
    */
   public final void onCollide() {
      System.arraycopy(Boat.tmpPoint = this.getBowPos(), 0, Game.hullPoints, this.index * 12, 2);
      System.arraycopy(Boat.tmpPoint = this.getSternPos(), 0, Game.hullPoints, this.index * 12 + 2, 2);
      System.arraycopy(Boat.tmpPoint = this.getPortPos(), 0, Game.hullPoints, this.index * 12 + 4, 2);
      System.arraycopy(Boat.tmpPoint = this.getStarboardPos(), 0, Game.hullPoints, this.index * 12 + 6, 2);
      System.arraycopy(Boat.tmpPoint = this.getFlagPos(), 0, Game.hullPoints, this.index * 12 + 8, 2);
      if(this.mastCached) {
         Boat.pointTmp[0] = this.mastPos[0];
         Boat.pointTmp[1] = this.mastPos[1];
      } else {
         this.mastPart.getTransformTo(GameHost.renderer, Boat.matTmp);
         Boat.matTmp.getElements(Boat.matBuf);
         this.mastPos[0] = Boat.matBuf[3] / Mesh.SCALE;
         this.mastPos[1] = Boat.matBuf[11] / Mesh.SCALE;
         Boat.pointTmp[0] = this.mastPos[0];
         Boat.pointTmp[1] = this.mastPos[1];
         this.mastCached = true;
      }

      System.arraycopy(Boat.tmpPoint = Boat.pointTmp, 0, Game.hullPoints, this.index * 12 + 10, 2);
      Game.speeds[this.index] = this.speed;
      SteeringController.updateSteering(this.index);
      // One-shot: the player's hull is set to 200 and the flag is cleared, so this happens once
      // for each time the flag is raised.
      if(GameController.bonusUnlocked && !this.steering) {
         this.hull = 200;
         GameController.bonusUnlocked = false;
      }

      GameStats.boatHull[this.index] = this.hull;
      if(!this.steering) {
         GameStats.viewerIndex = this.index;
         GameStats.hudSlowed = this.slowed;
         GameStats.hudJammed = this.weaponsJammed;
         GameStats.hudEngineFailure = this.engineFailure;
         GameStats.hudShield = this.shieldUp;
         // An ability shows as ready once its ready time lies strictly before the current elapsed
         // time.
         GameStats.hudHaltReady = this.canHalt && this.haltReadyAt < GameTimer.elapsedTime;
         GameStats.hudBoostReady = this.canBoost && this.boostReadyAt < GameTimer.elapsedTime;
         GameStats.selectedSlot = this.weapon;
         System.arraycopy(Boat.ammo, 0, GameStats.hudAmmo, 0, 5);
         System.arraycopy(Game.alive, 0, GameStats.hudAlive, 0, 6);
         // The visibility and range rows are per viewer: this boat's row starts at index * 6, with
         // one entry for each slot.
         System.arraycopy(Game.unitDot, this.index * 6, GameStats.hudVisible, 0, 6);
         System.arraycopy(Game.team, 0, GameStats.teams, 0, 6);
         System.arraycopy(Game.unitDistance, this.index * 6, GameStats.hudRanges, 0, 6);
      }
   }

   /**
    * Advances the boat by one step under the first active state: obstacle collision, then
    * recovery, then boat collision, then normal driving. Only normal driving reads input, so keys
    * are ignored while any collision or recovery runs. Each branch calls the helpers in its own
    * order; for example, mode 7 steers after updateMovement() because steering turns toward the
    * slideDir that updateMovement() has just set.
    */
   public final void moveTo() {
      if(this.obstacleCollision) {
         switch(this.obstacleMode) {
         case 7:
            // The Targetable role is removed once per obstacle collision; obstacleUnlinked stops
            // repeated removals, and endObstacleCollision() adds it back.
            if(!this.obstacleUnlinked) {
               Collision.remove((Targetable)this);
               this.obstacleUnlinked = true;
            }

            this.updateSpeed();
            this.computeImpact();
            this.computePitch();
            this.computeRoll();
            this.computeDeflectSide();
            this.updateMovement();
            this.updateSteering();
            this.applyTilt();
            this.updateHeading();
            this.updateRenderTransform();
            this.move();
            // The collision ends once the bow marker is more than 1.4 from the obstacle. The
            // marker cache is cleared only in applyTransform(), so this reads the bow as last
            // applied to the mesh, not the position move() has just set.
            if(!NodeTable.isInRange((Boat.tmpPoint = this.getBowPos())[0], Boat.tmpPoint[1], 1.4F, true, this.obstacle)) {
               this.endObstacleCollision();
            }
            return;
         case 8:
            if(!this.obstacleUnlinked) {
               Collision.remove((Targetable)this);
               this.obstacleUnlinked = true;
            }

            this.updateSpeed();
            this.computeImpact();
            this.computePitch();
            this.computeRoll();
            this.applyTilt();
            this.updateRenderTransform();
            this.updateHeading();
            this.updateMovement();
            this.move();
            // The marker that touched decides the exit test: the stern for part 2 and the port
            // sail for part 3.
            switch(this.obstaclePart) {
            case 2:
               Boat.tmpPoint = this.getSternPos();
               break;
            case 3:
               Boat.tmpPoint = this.getPortPos();
               break;
            default:
               break;
            }

            if(!NodeTable.isInRange(Boat.tmpPoint[0], Boat.tmpPoint[1], 1.4F, true, this.obstacle)) {
               this.endObstacleCollision();
            }
            return;
         case 9:
            if(!this.obstacleUnlinked) {
               Collision.remove((Targetable)this);
               this.obstacleUnlinked = true;
            }

            this.updateSpeed();
            this.computeImpact();
            this.computePitch();
            this.computeRoll();
            this.applyTilt();
            this.updateRenderTransform();
            this.updateHeading();
            this.updateMovement();
            this.move();
            // For mode 9, the starboard sail is tested for part 5 and the flag for part 6.
            switch(this.obstaclePart) {
            case 5:
               Boat.tmpPoint = this.getStarboardPos();
               break;
            case 6:
               Boat.tmpPoint = this.getFlagPos();
               break;
            default:
               break;
            }

            if(!NodeTable.isInRange(Boat.tmpPoint[0], Boat.tmpPoint[1], 1.4F, true, this.obstacle)) {
               this.endObstacleCollision();
            }
            break;
         default:
            break;
         }

         return;
      }

      // For 200 ms after recoverStart the render transform blends back; after that, stopRecover()
      // snaps it flat. The boat keeps moving along its heading either way.
      if(this.recovering) {
         if(this.recoverStart + 200L > GameTimer.elapsedTime) {
            this.updateRenderTransform();
         } else {
            this.stopRecover();
         }

         this.updateSpeed();
         this.updateHeading();
         this.updateMovement();
         this.move();
         return;
      }

      // In mode 16, pitch and roll follow the impact only while it is positive; otherwise the boat
      // is drawn level.
      if(this.boatCollision) {
         switch(this.boatHitMode) {
         case 16:
            if(this.impact > 0.0F) {
               this.computePitch();
               this.computeRoll();
            } else {
               this.pitch = 0.0F;
               this.roll = 0.0F;
            }

            this.updateSpeed();
            this.computeDeflectSide();
            this.updateMovement();
            this.updateSteering();
            this.applyTilt();
            this.updateHeading();
            this.updateRenderTransform();
            this.move();
            // Impact decays by 2 * speedFactor per frame. The collision ends when the contact part
            // is gone, not when impact reaches zero.
            this.impact -= 2.0F * Boat.speedFactor;
            if(this.hitPart == -1) {
               this.endBoatCollision();
            }
            return;
         // Mode 17 lasts until impact runs out: from 50 with speedFactor 1, after 12 frames it is
         // 2 and the 13th frame takes it to -2, which ends the collision.
         case 17:
            this.updateSpeed();
            this.computePitch();
            this.computeRoll();
            this.updateSteering();
            this.updateHeading();
            this.updateMovement();
            this.applyTilt();
            this.updateRenderTransform();
            this.move();
            this.impact -= 4.0F * Boat.speedFactor;
            if(this.impact <= 0.0F) {
               this.pitch = 0.0F;
               this.roll = 0.0F;
               this.endBoatCollision();
            }
            break;
         default:
            break;
         }

         return;
      }

      // A computer boat holds at most one key per frame, chosen by SteeringController.pickKey.
      if(this.steering) {
         for(int i = 0; i < 12; ++i) {
            this.keys[i] = false;
         }

         if((Boat.tmpIndex = SteeringController.pickKey(this.index)) != -1) {
            this.keys[Boat.tmpIndex] = true;
         }
      } else {
         // The player's keys are copied, so clearing entries below affects only this boat's copy.
         System.arraycopy(Boat.playerKeys, 0, this.keys, 0, 12);
         if(this.keys[1]) {
            // a quick second press of the brake key triggers the halt ability
            if(this.canHalt && this.haltReadyAt < GameTimer.elapsedTime && this.lastBrakePress != 0L && this.lastBrakePress < this.lastBrakeRelease && GameTimer.elapsedTime - this.lastBrakePress < 200L) {
               this.halting = true;
               // The brake input is dropped for this frame; updateSpeed() checks halting before
               // the brake anyway.
               this.keys[1] = false;
            } else {
               this.lastBrakePress = GameTimer.elapsedTime;
            }
         } else {
            this.lastBrakeRelease = GameTimer.elapsedTime;
         }
      }

      this.updateSpeed();
      this.updateSteering();
      this.updateHeading();
      this.updateMovement();
      // Lean grows with sideways slip: alignment is the dot product of heading and travel
      // direction from updateMovement(). Example: speed equal to speedCap, alignment 0.9 and
      // rollFactor 100 give a lean of 10. The cap of 60 applies before the side is chosen, so both
      // sides are limited to 60.
      this.rollAngle = (this.speed - this.speed * this.alignment) / this.speedCap * this.rollFactor;
      if(this.rollAngle > 60.0F) {
         this.rollAngle = 60.0F;
      }

      if(VecMath.isClockwise(this.heading, this.direction)) {
         this.rollAngle = -this.rollAngle;
      }

      this.roll = this.rollAngle;
      // When the current bob segment ends, the next is planned. The amplitude is 8 at speed
      // bobSpeedRef and 4 when stopped. Segments alternate: a rise to the amplitude over 500 *
      // delta / amplitude ms, then a fall to 0 over 200 * delta / amplitude ms; a positive
      // bobDelta marks that the last segment rose. Both are stretched by 1 + (bobSpeedRef - speed)
      // / bobSpeedRef, so a stopped boat bobs half as fast. An amplitude of 1 or less stops
      // bobbing.
      if((Boat.now = GameTimer.elapsedTime) > this.bobStart + this.bobDuration) {
         this.bobAmplitude = 8.0F * (1.0F - (this.bobSpeedRef - this.speed) * 0.5F / this.bobSpeedRef);
         if(this.bobAmplitude > 1.0F) {
            if(this.bobDelta <= 0.0F) {
               this.bobDelta = this.bobAmplitude - this.bobPitch;
               this.bobTarget = this.bobAmplitude;
               // Example: pitch 0, amplitude 8 and speed equal to bobSpeedRef give a rise of 8
               // over 500 ms.
               this.bobDuration = (long)Math.abs(500.0F * this.bobDelta / this.bobAmplitude);
            } else {
               this.bobDelta = -this.bobPitch;
               this.bobTarget = 0.0F;
               this.bobDuration = (long)Math.abs(200.0F * this.bobDelta / this.bobAmplitude);
            }

            this.bobDuration = (long)Math.abs(this.bobDuration * (1.0F + (this.bobSpeedRef - this.speed) / this.bobSpeedRef));
            this.bobStart = Boat.now;
         } else {
            this.bobDuration = 0L;
         }
      }

      if(this.bobDuration != 0L) {
         // The pitch follows the bob segment through VecMath.progress and lerp, measured from
         // bobStart over bobDuration.
         Boat.tmpValue = VecMath.progress(this.bobStart, Boat.now, this.bobDuration);
         this.bobPitch = VecMath.lerp(this.bobTarget, this.bobDelta, Boat.tmpValue);
         this.pitch = this.bobPitch;
      } else {
         this.pitch = 0.0F;
      }

      this.applyTilt();
      this.updateRenderTransform();
      this.move();
   }

   /**
    * Lasts 6000 ms. A failure already running is not extended.
    */
   private void startEngineFailure() {
      if(!this.engineFailure) {
         this.engineFailure = true;
         this.engineFailureEnd = GameTimer.elapsedTime + 6000L;
      }
   }

   /**
    * Lasts 10000 ms and lowers the target speed and turn rate to 70%. It is not extended while
    * active.
    */
   private void startSlowdown() {
      if(!this.slowed) {
         this.slowed = true;
         this.slowedEnd = GameTimer.elapsedTime + 10000L;
      }
   }

   /**
    * Lasts 8000 ms and blocks firing, except weapon 4, and the automatic gun. It is not extended
    * while active.
    */
   private void startWeaponJam() {
      if(!this.weaponsJammed) {
         this.weaponsJammed = true;
         this.jamEnd = GameTimer.elapsedTime + 8000L;
      }
   }

   /**
    * Updates speed for one frame. It first expires timed effects and re-arms the shield, then
    * applies the first matching case: engine failure, halt, boost key (keys[0]), brake (keys[1]),
    * or easing toward the target speed. Finally it clamps speed between accelStep and boostSpeed
    * and picks speedCap, which the lean and turn formulas read.
    */
   private void updateSpeed() {
      Boat.time = GameTimer.elapsedTime;
      if(this.slowed && this.slowedEnd < Boat.time) {
         this.slowed = false;
      }

      if(this.weaponsJammed && this.jamEnd < Boat.time) {
         this.weaponsJammed = false;
      }

      // With shieldReadyAt starting at 0, a shield perk raises the shield on the first frame whose
      // elapsed time is positive.
      if(this.hasShield && !this.shieldUp && this.shieldReadyAt < Boat.time) {
         this.shieldUp = true;
      }

      // During engine failure, throttle, brake and halt input are discarded and speed drops by
      // accelStep / 4 each frame; the lower clamp keeps it at or above accelStep.
      if(this.engineFailure) {
         this.keys[0] = false;
         this.keys[1] = false;
         this.halting = false;
         this.speed -= this.accelStep / 4.0F;
         if(this.engineFailureEnd < Boat.time) {
            this.engineFailure = false;
         }
      } else if(this.halting) {
         // A halt halves the speed and starts a 20000 ms cooldown. When VecMath.random(5) returns
         // 1, it also starts an engine failure.
         this.speed /= 2.0F;
         this.haltReadyAt = Boat.time + 20000L;
         this.halting = false;
         if(VecMath.random(5) == 1) {
            this.startEngineFailure();
         }
      } else if(this.keys[0]) {
         // A boost multiplies speed by 1.25 once per 20000 ms cooldown; the upper clamp then caps
         // it at boostSpeed. The key is cleared whether or not a boost fired.
         if(this.canBoost && this.boostReadyAt < Boat.time) {
            this.speed *= 1.25F;
            this.boostReadyAt = Boat.time + 20000L;
            if(VecMath.random(5) == 1) {
               this.startEngineFailure();
            }
         }

         this.keys[0] = false;
      } else if(this.keys[1]) {
         // Braking removes accelStep / 2 each frame.
         this.speed -= this.accelStep / 2.0F;
      } else if(this.speed > this.maxSpeed) {
         // Above maxSpeed, speed eases down by half of accelStep times the excess. Example: speed
         // 1.2, maxSpeed 1 and accelStep 0.1 lose 0.01. When slowed, the excess is measured from
         // 70% of maxSpeed.
         this.speed -= (this.speed - (this.slowed ? this.maxSpeed * 0.7F : this.maxSpeed)) * this.accelStep / 2.0F;
      } else {
         // Below maxSpeed, speed closes the fraction accelStep of the gap. Example: speed 0.5,
         // target 1 and accelStep 0.1 gain 0.05.
         this.speed += ((this.slowed ? this.maxSpeed * 0.7F : this.maxSpeed) - this.speed) * this.accelStep;
      }

      // The lower bound accelStep keeps speed positive, so no branch above can stop or reverse the
      // boat.
      if(this.speed > this.boostSpeed) {
         this.speed = this.boostSpeed;
      } else if(this.speed < this.accelStep) {
         this.speed = this.accelStep;
      }

      // speedCap becomes boostSpeed only while speed exceeds maxSpeed, so the lean and turn-loss
      // ratios stay within 0 to 1 during a boost.
      if(this.speed > this.maxSpeed) {
         this.speedCap = this.boostSpeed;
      } else {
         this.speedCap = this.maxSpeed;
      }

      // hidden credits screen: key 8 held while out of bounds for 20 seconds
      if(this.creditsShown && Boat.time - this.creditsStart > 20000L) {
         int width = GameHost.bgImage.getWidth();
         int height = GameHost.bgImage.getHeight();
         GameHost.bgImage = Image.createImage(width, height);
         Graphics graphics = GameHost.bgImage.getGraphics();
         graphics.setColor(GameHost.skyColor);
         graphics.fillRect(0, 0, width, height);
         graphics.setColor(16711680);
         // The height is split into one more band than there are rows, e.g. 3 rows on a 320-pixel
         // image give 80-pixel bands starting at y = 0.
         int lineHeight = height / (Boat.credits.length + 1);

         for(int i = 0; i < Boat.credits.length; ++i) {
            graphics.drawString(new String(Boat.credits[i]), 10, i * lineHeight, 0);
         }
      }

      // creditsStart is set only on the first armed frame, so the 20000 ms measured above runs
      // from there while the key stays held; releasing the key disarms it.
      if(this.keys[8]) {
         if(!this.creditsShown && this.outOfBoundsSince != -1L) {
            this.creditsShown = true;
            this.creditsStart = Boat.time;
         }
      } else {
         this.creditsShown = false;
      }
   }

   /**
    * Turns the boat and handles weapon keys. In obstacle mode 7 and boat mode 16, a deflecting
    * boat yaws toward slideDir by the angle between them, 90 - asin(dot). Example: a dot of 0.5
    * gives 60 degrees, scaled by speedFactor. A dot above 0.99999 counts as aligned, giving 0.
    * Mode 16 turns at least impact * 0.5, and mode 17 yaws by ±impact * 0.5.
    */
   private void updateSteering() {
      if(this.obstacleCollision) {
         switch(this.obstacleMode) {
         case 7:
            if(this.deflecting) {
               if((Boat.tmpValue = VecMath.dot(this.heading, this.slideDir)) > 0.99999F) {
                  Boat.tmpScalar = 0.0F;
               } else {
                  Boat.tmpScalar = 90.0F - VecMath.asinDegrees(Boat.tmpValue);
               }

               if(this.turnLeft) {
                  this.orientation.rotate(-Boat.tmpScalar * Boat.speedFactor, 0.0F, 1.0F, 0.0F);
                  break;
               }

               this.orientation.rotate(Boat.tmpScalar * Boat.speedFactor, 0.0F, 1.0F, 0.0F);
            }
            break;
         default:
            break;
         }
      } else if(this.boatCollision) {
         switch(this.boatHitMode) {
         case 16:
            if(this.deflecting) {
               if((Boat.tmpValue = VecMath.dot(this.heading, this.slideDir)) > 0.99999F) {
                  Boat.tmpScalar = 0.0F;
               } else {
                  Boat.tmpScalar = 90.0F - VecMath.asinDegrees(Boat.tmpValue);
               }

               Boat.minTurn = this.impact * 0.5F;
               if(Boat.tmpScalar < Boat.minTurn) {
                  Boat.tmpScalar = Boat.minTurn;
               }

               // Type 10 turns the negative way when turnLeft is set, and type 11 always does;
               // type 12 keeps the positive sign.
               switch(this.boatHitType) {
               case 10:
                  if(this.turnLeft) {
                     Boat.tmpScalar = -Boat.tmpScalar;
                  }
                  break;
               case 11:
                  Boat.tmpScalar = -Boat.tmpScalar;
                  break;
               default:
                  break;
               }

               this.orientation.rotate(Boat.tmpScalar * Boat.speedFactor, 0.0F, 1.0F, 0.0F);
            }
            break;
         case 17:
            Boat.tmpScalar = 0.0F;
            switch(this.boatHitType) {
            case 14:
               Boat.tmpScalar = this.impact * 0.5F;
               break;
            case 15:
               Boat.tmpScalar = -this.impact * 0.5F;
               break;
            default:
               break;
            }

            this.orientation.rotate(Boat.tmpScalar * Boat.speedFactor, 0.0F, 1.0F, 0.0F);
            break;
         default:
            break;
         }
      } else {
         // The turn rate falls as speed drops below speedCap: rate = turnStep * (1 - (speedCap -
         // speed) * turnLoss / speedCap). Example: speed at half of speedCap with turnLoss 0.5
         // gives 0.75 * turnStep. A slowed boat starts from 70% of turnStep. If keys 2 and 3 are
         // both held, key 2 wins.
         Boat.tmpValue = (this.slowed ? this.turnStep * 0.7F : this.turnStep) * (1.0F - (this.speedCap - this.speed) * this.turnLoss / this.speedCap);
         Boat.tmpScalar = 0.0F;
         Game.turnRates[this.index] = Boat.tmpValue;
         if(this.keys[2]) {
            this.orientation.rotate(Boat.tmpValue, 0.0F, 1.0F, 0.0F);
         } else if(this.keys[3]) {
            this.orientation.rotate(-Boat.tmpValue, 0.0F, 1.0F, 0.0F);
         }

         if(this.keys[4]) {
            // Jamming blocks every weapon except slot 4.
            if(!this.weaponsJammed || this.weapon == 4) {
               Boat.now = GameTimer.elapsedTime;
               Boat.tmpFlag = false;
               // The reload time is per slot. The player fires the current weapon, while a
               // computer boat lets pickWeapon choose one on every shot; a result of -1 means no
               // shot.
               if(Boat.now > Boat.reloadUntil[this.index]) {
                  if(!this.steering) {
                     Boat.tmpFlag = this.weapon != -1;
                  } else {
                     this.weapon = SteeringController.pickWeapon(this.index);
                     Boat.tmpFlag = this.weapon != -1;
                  }
               }

               if(Boat.tmpFlag) {
                  switch(this.weapon) {
                  case 0:
                     Cannonball.fire(this.index, this.orientation);
                     // The reload after each shot is longer for computer boats: cannonball 3000
                     // versus 1000 ms, harpoon 5000 versus 2000, rocket 4000 versus 1000, torpedo
                     // 6000 versus 3000, and slot 4 5000 versus 2000.
                     Boat.reloadUntil[this.index] = Boat.now + (this.steering ? 3000L : 1000L);
                     break;
                  case 1:
                     Harpoon.fire(this.index, this.orientation);
                     Boat.reloadUntil[this.index] = Boat.now + (this.steering ? 5000L : 2000L);
                     break;
                  case 2:
                     Rocket.fire(this.index, this.orientation);
                     Boat.reloadUntil[this.index] = Boat.now + (this.steering ? 4000L : 1000L);
                     break;
                  case 3:
                     Torpedo.fire(this.index, this.orientation);
                     Boat.reloadUntil[this.index] = Boat.now + (this.steering ? 6000L : 3000L);
                     break;
                  case 4:
                     Mine.tryAcquire(this.index);
                     Boat.reloadUntil[this.index] = Boat.now + (this.steering ? 5000L : 2000L);
                     break;
                  default:
                     break;
                  }

                  if(!this.steering) {
                     // Only the player spends ammo; when a count reaches 0, the next weapon with
                     // ammo is selected at once.
                     --Boat.ammo[this.weapon];
                     if(Boat.ammo[this.weapon] <= 0) {
                        this.nextWeapon();
                     }
                  }
               }
            }

            // The fire key is cleared each frame, so a shot needs the key to be set again.
            this.keys[4] = false;
         }

         if(this.keys[6]) {
            this.nextWeapon();
            this.keys[6] = false;
            // The canvas-level state for key 6 is cleared as well as this boat's copy, so one
            // press switches weapons only once.
            GameCanvas.keyPressedState[6] = false;
         }
      }

      if(!this.steering) {
         Camera.view.follow(this.orientation);
      }
   }

   /**
    * The heading is the model's forward axis (0, 0, -1) rotated by the orientation, keeping only x
    * and z. Other boats read it from the interleaved x/z pairs in Game.heading.
    */
   private void updateHeading() {
      Boat.tmpVec4[0] = 0.0F;
      Boat.tmpVec4[1] = 0.0F;
      Boat.tmpVec4[2] = -1.0F;
      Boat.tmpVec4[3] = 1.0F;
      this.orientation.transform(Boat.tmpVec4);
      float x = Boat.tmpVec4[0];
      float z = Boat.tmpVec4[2];
      this.heading[0] = x;
      this.heading[1] = 0.0F;
      this.heading[2] = z;
      Game.heading[this.index << 1] = x;
      Game.heading[(this.index << 1) + 1] = z;
   }

   /**
    * Computes motion for this frame and stores its normalized form as the new direction. A zero
    * direction, as after reset(), is seeded from the heading. When deflecting, the boat moves
    * toward a point one speed-length from the bow along deflectDir. Normal driving and mode 17
    * blend the heading with the previous direction to give drift.
    */
   private void updateMovement() {
      if(this.direction[0] == 0.0F && this.direction[2] == 0.0F) {
         System.arraycopy(this.heading, 0, this.direction, 0, 3);
      }

      if(this.obstacleCollision) {
         switch(this.obstacleMode) {
         case 7:
            // slideDir points from the boat's centre to bow + speed * deflectDir, and motion is
            // speed along slideDir.
            if(this.deflecting) {
               VecMath.scale(this.speed, this.deflectDir);
               System.arraycopy(VecMath.result, 0, Boat.tmpA, 0, 3);
               this.fillPos(Boat.tmpB);
               VecMath.add(Boat.tmpA, Boat.tmpB);
               System.arraycopy(VecMath.result, 0, Boat.tmpVec, 0, 3);
               this.copyPosition(Boat.tmpB);
               VecMath.direction(Boat.tmpVec, Boat.tmpB);
               System.arraycopy(VecMath.result, 0, this.slideDir, 0, 3);
               VecMath.scale(this.speed, this.slideDir);
               System.arraycopy(VecMath.result, 0, this.motion, 0, 3);
               break;
            }

            VecMath.scale(this.speed, this.heading);
            System.arraycopy(VecMath.result, 0, this.motion, 0, 3);
            break;
         case 8:
         case 9:
            VecMath.scale(this.speed, this.heading);
            System.arraycopy(VecMath.result, 0, this.motion, 0, 3);
            break;
         default:
            break;
         }
      } else if(this.recovering) {
         VecMath.scale(this.speed, this.heading);
         System.arraycopy(VecMath.result, 0, this.motion, 0, 3);
      } else if(this.boatCollision) {
         switch(this.boatHitMode) {
         case 16:
            // The same slide target as obstacle mode 7, but the step is limited to how much
            // further that target lies from the centre than the bow does. Example: the bow is 2
            // from the centre and the target 2.5, so with speed 1 the boat moves 0.5.
            if(this.deflecting) {
               VecMath.scale(this.speed, this.deflectDir);
               System.arraycopy(VecMath.result, 0, Boat.tmpA, 0, 3);
               this.fillPos(Boat.tmpB);
               VecMath.add(Boat.tmpA, Boat.tmpB);
               System.arraycopy(VecMath.result, 0, Boat.tmpVec, 0, 3);
               this.copyPosition(Boat.tmpC);
               VecMath.direction(Boat.tmpVec, Boat.tmpC);
               System.arraycopy(VecMath.result, 0, this.slideDir, 0, 3);
               this.fillPos(Boat.tmpD);
               VecMath.subtract(Boat.tmpD, Boat.tmpC);
               System.arraycopy(VecMath.result, 0, Boat.tmpE, 0, 3);
               Boat.distBefore = VecMath.length(Boat.tmpE);
               VecMath.subtract(Boat.tmpVec, Boat.tmpC);
               System.arraycopy(VecMath.result, 0, Boat.tmpE, 0, 3);
               Boat.distGain = (Boat.distAfter = VecMath.length(Boat.tmpE)) - Boat.distBefore;
               if(this.speed < Boat.distGain) {
                  VecMath.scale(this.speed, this.slideDir);
               } else {
                  VecMath.scale(Boat.distGain, this.slideDir);
               }

               System.arraycopy(VecMath.result, 0, this.motion, 0, 3);
               break;
            }

            VecMath.scale(this.speed, this.heading);
            System.arraycopy(VecMath.result, 0, this.motion, 0, 3);
            break;
         case 17:
            this.alignment = VecMath.dot(this.heading, this.direction);
            // forwardSpeed = speed * (1 - alignment) + (speedCap - previous forwardSpeed) *
            // driftStep, and the remainder sideSpeed carries on along the old direction. When
            // heading and direction match, both terms point the same way and the full speed goes
            // along the heading. After a turn, the old direction keeps part of the speed, which
            // gives the drift.
            this.forwardSpeed = this.speed - this.speed * this.alignment + (this.speedCap - this.forwardSpeed) * this.driftStep;
            this.sideSpeed = this.speed - this.forwardSpeed;
            VecMath.scale(this.forwardSpeed, this.heading);
            System.arraycopy(VecMath.result, 0, Boat.tmpA, 0, 3);
            VecMath.scale(this.sideSpeed, this.direction);
            System.arraycopy(VecMath.result, 0, Boat.tmpB, 0, 3);
            // In mode 17 the lift component is impact * speedFactor * 0.05 along liftAxis. It
            // fades out as impact decays.
            this.liftAmount = this.impact * Boat.speedFactor * 0.05F;
            VecMath.scale(this.liftAmount, this.liftAxis);
            System.arraycopy(VecMath.result, 0, Boat.tmpC, 0, 3);
            VecMath.add(Boat.tmpA, Boat.tmpB);
            System.arraycopy(VecMath.result, 0, Boat.tmpVec, 0, 3);
            VecMath.add(Boat.tmpVec, Boat.tmpC);
            System.arraycopy(VecMath.result, 0, this.motion, 0, 3);
            break;
         default:
            break;
         }
      } else {
         // Normal driving uses the same drift blend as mode 17, without the shove.
         this.alignment = VecMath.dot(this.heading, this.direction);
         this.forwardSpeed = this.speed - this.speed * this.alignment + (this.speedCap - this.forwardSpeed) * this.driftStep;
         this.sideSpeed = this.speed - this.forwardSpeed;
         VecMath.scale(this.forwardSpeed, this.heading);
         System.arraycopy(VecMath.result, 0, Boat.tmpA, 0, 3);
         VecMath.scale(this.sideSpeed, this.direction);
         System.arraycopy(VecMath.result, 0, Boat.tmpB, 0, 3);
         VecMath.add(Boat.tmpA, Boat.tmpB);
         System.arraycopy(VecMath.result, 0, this.motion, 0, 3);
      }

      // The normalized motion becomes the direction used for the next frame's alignment.
      VecMath.normalize(this.motion);
      System.arraycopy(VecMath.result, 0, this.direction, 0, 3);
   }

   /**
    * During recovery, the drawn transform blends from the tilted pose toward orientation over 200
    * ms; otherwise it is the tilt built by applyTilt().
    */
   private void updateRenderTransform() {
      if(this.recovering) {
         Boat.tmpValue = VecMath.progress(this.recoverStart, GameTimer.elapsedTime, 200L);
         VecMath.interpolate(this.orientation, this.recoverDelta, Boat.tmpValue);
         this.renderTransform.set(VecMath.interpolated);
         return;
      }

      this.renderTransform.set(this.tiltTransform);
   }

   /**
    * Adds this frame's motion and republishes the position to Game.boatPos through setPosition.
    */
   private void move() {
      VecMath.add(this.position, this.motion);
      System.arraycopy(VecMath.result, 0, Boat.tmpVec, 0, 3);
      this.setPosition(Boat.tmpVec[0], Boat.tmpVec[1], Boat.tmpVec[2]);
   }

   /**
    * Pushes the drawn pose and position to the mesh. Every marker cache is then invalid because
    * the markers have moved, so the flags are cleared and the next getter reads fresh transforms.
    */
   public final void applyTransform() {
      this.body.setTransform(this.renderTransform);
      this.body.setTranslation(this.position[0], this.position[1], this.position[2]);
      this.mastCached = false;
      this.sternCached = false;
      this.portCached = false;
      this.bowCached = false;
      this.starboardCached = false;
      this.flagCached = false;
   }

   /**
    * Scans the five slots cyclically, starting after the current one and ending back on it.
    * Example: weapon 2 tries 3, 4, 0, 1, 2. A slot qualifies if it is ready and, for the player,
    * has ammo left. If none qualifies the weapon becomes -1, and since a weapon of -1 is skipped
    * here, only init(int) can set it again.
    */
   private void nextWeapon() {
      if(this.weapon != -1) {
         Boat.tmpFlag = true;

         for(int i = 0; i < 5; ++i) {
            ++this.weapon;
            this.weapon %= 5;
            if(Game.weaponReady[this.index * 5 + this.weapon] && (this.steering || Boat.ammo[this.weapon] > 0)) {
               Boat.tmpFlag = false;
               break;
            }
         }

         if(Boat.tmpFlag) {
            this.weapon = -1;
         }
      }
   }

   /**
    * Lets a computer boat re-plan its behaviour at most once every 5000 ms. While out of bounds,
    * the state is forced to 4 and the plan time to 0, so the first call after the boat returns
    * chooses a behaviour at once.
    */
   public final void updateAiPlan() {
      if(this.steering) {
         Boat.now = GameTimer.elapsedTime;
         if(this.outOfBoundsSince != -1L) {
            Game.aiState[this.index] = 4;
            Boat.aiPlanTime[this.index] = 0L;
            return;
         }

         if(Boat.aiPlanTime[this.index] < Boat.now) {
            SteeringController.chooseBehavior(this.index);
            Boat.aiPlanTime[this.index] = Boat.now + 5000L;
         }
      }
   }

   /**
    * Runs the automatic gun. When the last burst has ended and findTarget returns a target, a 300
    * ms burst starts and one hit is recorded against that target. While a burst lasts, the muzzle
    * flash blinks: it shows for up to 100 ms, then stays off for at least 100 ms. While jammed, no
    * burst starts and the flash is put out.
    */
   public final void updateGun() {
      if(!this.weaponsJammed) {
         Boat.now = GameTimer.elapsedTime;
         if(Boat.gunFireUntil[this.index] < Boat.now && (Boat.tmpCount = SteeringController.findTarget(this.index)) != -1) {
            Boat.gunFireUntil[this.index] = Boat.now + 300L;
            if(!AppConfig.noSound) {
               // The sound is scaled by this boat's distance in the player's row of
               // Game.unitDistance; the player's own gun passes 0.
               SoundManager.playScaled(10, this.steering ? Game.unitDistance[Game.playerIndex * 6 + this.index] : 0.0F);
            }

            if(Boat.tmpCount == 100) {
               ++Player.gunHits[this.index];
            } else {
               // Gun hits are stored as target*6 + attacker, the same row/column layout that
               // applyDamage reads. A target value of 100 counts the hit in Player.gunHits
               // instead.
               ++Boat.gunDamage[Boat.tmpCount * 6 + this.index];
            }
         }

         if(this.muzzleOn) {
            if(Boat.gunFireUntil[this.index] < Boat.now) {
               this.muzzleOn = false;
               this.muzzleFlash.setVisible(false);
               return;
            }

            if(this.muzzleToggle + 100L < Boat.now) {
               this.muzzleOn = false;
               this.muzzleFlash.setVisible(false);
               this.muzzleToggle = Boat.now;
               return;
            }
         } else if(Boat.gunFireUntil[this.index] > Boat.now && this.muzzleToggle + 100L < Boat.now) {
            this.muzzleOn = true;
            this.muzzleFlash.setVisible(true);
            this.muzzleToggle = Boat.now;
            return;
         }
      } else if(this.muzzleOn) {
         this.muzzleOn = false;
         this.muzzleFlash.setVisible(false);
      }
   }

   /**
    * Applies queued damage from this boat's row of the 6 x 6 tables, one attacker slot at a time,
    * and returns whether the hull is gone. Once the stage is ready, the player's boat takes no
    * more damage. The scan stops at the first attacker slot after which the hull is at 0 or below,
    * and that attacker gets the credit; later slots keep their damage until the next call. Direct
    * damage and flag pickup are handled after the scan.
    */
   public final boolean applyDamage() {
      if(GameStats.stageReady && !this.steering) {
         return false;
      }

      int i = this.index * 6;

      while(i < this.index * 6 + 6) {
         if(Boat.mineDamage[i] != 0) {
            // A shield cuts damage to a quarter. Example: 10 becomes (int)2.5 = 2 for the
            // vibration, which lasts 40 ms. The hull below subtracts the unrounded 2.5, so a hull
            // of 10 becomes (int)7.5 = 7.
            Boat.tmpCount = (int)(this.shieldUp ? Boat.mineDamage[i] * 0.25F : Boat.mineDamage[i]);
            if(!this.steering) {
               Camera.shake();
               Device.vibrate(Boat.tmpCount * 20);
            }

            // A hull already at or below 0 takes no more, but the entry is still cleared and the
            // shield still drops.
            if(this.hull > 0) {
               this.hull = (int)(this.hull - (this.shieldUp ? Boat.mineDamage[i] * 0.25F : Boat.mineDamage[i]));
               if(this.hull <= 0) {
                  this.killCause = 2;
               }
            }

            // Any one hit drops the shield for 20000 ms, so the other tables in the same call deal
            // full damage.
            if(this.shieldUp) {
               this.shieldUp = false;
               this.shieldReadyAt = GameTimer.elapsedTime + 20000L;
            }

            Boat.mineDamage[i] = 0;
            if(VecMath.random(5) == 1) {
               this.startSlowdown();
            }

            if(VecMath.random(5) == 1) {
               this.startWeaponJam();
            }
         }

         if(Boat.cannonballDamage[i] != 0) {
            Boat.tmpCount = (int)(this.shieldUp ? Boat.cannonballDamage[i] * 0.25F : Boat.cannonballDamage[i]);
            if(!this.steering) {
               Camera.shake();
               Device.vibrate(Boat.tmpCount * 20);
            }

            if(this.hull > 0) {
               this.hull = (int)(this.hull - (this.shieldUp ? Boat.cannonballDamage[i] * 0.25F : Boat.cannonballDamage[i]));
               if(this.hull <= 0) {
                  this.killCause = 0;
               }
            }

            if(this.shieldUp) {
               this.shieldUp = false;
               this.shieldReadyAt = GameTimer.elapsedTime + 20000L;
            }

            Boat.cannonballDamage[i] = 0;
            if(VecMath.random(5) == 1) {
               this.startSlowdown();
            }

            if(VecMath.random(5) == 1) {
               this.startWeaponJam();
            }
         }

         if(Boat.rocketDamage[i] != 0) {
            Boat.tmpCount = (int)(this.shieldUp ? Boat.rocketDamage[i] * 0.25F : Boat.rocketDamage[i]);
            if(!this.steering) {
               Camera.shake();
               Device.vibrate(Boat.tmpCount * 20);
            }

            if(this.hull > 0) {
               this.hull = (int)(this.hull - (this.shieldUp ? Boat.rocketDamage[i] * 0.25F : Boat.rocketDamage[i]));
               if(this.hull <= 0) {
                  this.killCause = 2;
               }
            }

            if(this.shieldUp) {
               this.shieldUp = false;
               this.shieldReadyAt = GameTimer.elapsedTime + 20000L;
            }

            Boat.rocketDamage[i] = 0;
            if(VecMath.random(5) == 1) {
               this.startSlowdown();
            }

            if(VecMath.random(5) == 1) {
               this.startWeaponJam();
            }
         }

         if(Boat.harpoonDamage[i] != 0) {
            Boat.tmpCount = (int)(this.shieldUp ? Boat.harpoonDamage[i] * 0.25F : Boat.harpoonDamage[i]);
            if(!this.steering) {
               Camera.shake();
               Device.vibrate(Boat.tmpCount * 20);
            }

            if(this.hull > 0) {
               this.hull = (int)(this.hull - (this.shieldUp ? Boat.harpoonDamage[i] * 0.25F : Boat.harpoonDamage[i]));
               if(this.hull <= 0) {
                  this.killCause = 0;
               }
            }

            if(this.shieldUp) {
               this.shieldUp = false;
               this.shieldReadyAt = GameTimer.elapsedTime + 20000L;
            }

            Boat.harpoonDamage[i] = 0;
            if(VecMath.random(5) == 1) {
               this.startSlowdown();
            }

            if(VecMath.random(5) == 1) {
               this.startWeaponJam();
            }
         }

         if(Boat.torpedoDamage[i] != 0) {
            Boat.tmpCount = (int)(this.shieldUp ? Boat.torpedoDamage[i] * 0.25F : Boat.torpedoDamage[i]);
            if(!this.steering) {
               Camera.shake();
               Device.vibrate(Boat.tmpCount * 20);
            }

            if(this.hull > 0) {
               this.hull = (int)(this.hull - (this.shieldUp ? Boat.torpedoDamage[i] * 0.25F : Boat.torpedoDamage[i]));
               if(this.hull <= 0) {
                  this.killCause = 4;
               }
            }

            if(this.shieldUp) {
               this.shieldUp = false;
               this.shieldReadyAt = GameTimer.elapsedTime + 20000L;
            }

            Boat.torpedoDamage[i] = 0;
            if(VecMath.random(5) == 1) {
               this.startSlowdown();
            }

            if(VecMath.random(5) == 1) {
               this.startWeaponJam();
            }
         }

         // Gun damage ignores the shield and starts no slowdown or jam, but it always spawns a
         // splash.
         if(Boat.gunDamage[i] != 0) {
            if(this.hull > 0) {
               this.hull -= Boat.gunDamage[i];
               if(this.hull <= 0) {
                  this.killCause = 5;
               }
            }

            Score.spawnSplashAt(this.index);
            Boat.gunDamage[i] = 0;
         }

         if(this.hull > 0) {
            ++i;
            continue;
         }

         // the slot within this boat's row is the attacking boat
         this.attacker = i - this.index * 6;
         // Kill credit goes to the player only for computer boats. killCause selects the counter:
         // causes 0, 2, 4 and 5 go to shot, blast, mine and gun kills.
         if(this.steering && this.attacker == Game.playerIndex) {
            if(this.team == Game.team[this.attacker]) {
               ++GameStats.missCount;
            } else {
               ++GameStats.hits;
               GameStats.killTimes.addElement(new Long(GameTimer.elapsedTime));
               switch(this.killCause) {
               case 0:
                  ++GameStats.shotKills;
                  break;
               case 2:
                  ++GameStats.blastKills;
                  break;
               case 4:
                  ++GameStats.mineKills;
                  break;
               case 5:
                  ++GameStats.gunKills;
                  break;
               default:
                  break;
               }
            }
         }
         break;
      }

      // Direct damage has no attacker slot and no hull > 0 guard, so it can lower a hull that is
      // already at 0 or below.
      if(Boat.directDamage[this.index] != 0) {
         Boat.tmpCount = (int)(this.shieldUp ? Boat.directDamage[this.index] * 0.25F : Boat.directDamage[this.index]);
         if(!this.steering) {
            Camera.shake();
            Device.vibrate(Boat.tmpCount * 20);
         }

         this.hull = (int)(this.hull - (this.shieldUp ? Boat.directDamage[this.index] * 0.25F : Boat.directDamage[this.index]));
         if(this.shieldUp) {
            this.shieldUp = false;
            this.shieldReadyAt = GameTimer.elapsedTime + 20000L;
         }

         Boat.directDamage[this.index] = 0;
         if(VecMath.random(5) == 1) {
            this.startSlowdown();
         }

         if(VecMath.random(5) == 1) {
            this.startWeaponJam();
         }
      }

      // Picking up the flag moves its model from the scene root onto this boat's body, so it
      // travels with the boat. exit() detaches it again.
      if(Walker.active && Boat.flagPickup[this.index]) {
         GameHost.renderer.remove(Walker.instance.getModel());
         this.body.addChild(Walker.instance.getModel());
         Walker.instance.setCarrier(this.index);
         Boat.flagPickup[this.index] = false;
      }

      if(this.hull <= 0) {
         return true;
      }
      return false;
   }

   /**
    * Clears the shared 6 x 6 damage tables and the per-slot timers. Setting plan, fire and reload
    * times to -1 makes them all count as expired against any elapsed time of 0 or more.
    */
   public static void clearDamage() {
      for(int i = 0; i < 36; ++i) {
         Boat.mineDamage[i] = 0;
         Boat.cannonballDamage[i] = 0;
         Boat.rocketDamage[i] = 0;
         Boat.harpoonDamage[i] = 0;
         Boat.torpedoDamage[i] = 0;
         Boat.gunDamage[i] = 0;
      }

      for(int i = 0; i < 6; ++i) {
         Boat.directDamage[i] = 0;
         Boat.aiPlanTime[i] = -1L;
         Boat.gunFireUntil[i] = -1L;
         Boat.reloadUntil[i] = -1L;
         Boat.flagPickup[i] = false;
      }
   }

   /**
    * Rows of character bytes, one row per line drawn by the credits screen in updateSpeed().
    */
   private static byte[][] credits = new byte[][]{{(byte)'A', (byte)'C', (byte)'M', (byte)'E'}, {(byte)'D', (byte)'o', (byte)'e', (byte)' ', (byte)'J'}, {(byte)'R', (byte)'o', (byte)'e', (byte)' ', (byte)'R'}, {(byte)'P', (byte)'o', (byte)'e', (byte)' ', (byte)'P'}};
   private boolean creditsShown;
   private long creditsStart;
   public static Boat[] boats = new Boat[6];
   /**
    * Indices read here: 0 boost, 1 brake, 2 and 3 turn, 4 fire, 6 next weapon, 8 credits.
    */
   private boolean[] keys = new boolean[12];
   public static boolean[] playerKeys = new boolean[12];
   /**
    * -1 in hitBoat and hitPart means no contact; checkHit() compares them with the current contact
    * to detect a new one.
    */
   private int hitBoat = -1;
   private int hitPart = -1;
   private boolean boatCollision;
   private int obstacle;
   private boolean obstacleCollision;
   private boolean recovering;
   private long recoverStart;
   /**
    * 7, 8 or 9, selected by the obstacle part in isDone().
    */
   private int obstacleMode;
   private float pitch;
   private float roll;
   private Matrix tiltTransform = new Matrix();
   /**
    * The 16-value relative transform between orientation and the tilted pose, captured by
    * startRecover().
    */
   private float[] recoverDelta = new float[16];
   private float mass;
   private int obstaclePart;
   /**
    * 10 to 15, mapped from the pickSide side that matched.
    */
   private int boatHitType;
   /**
    * 16 for a deflecting contact, 17 for a sideways shove.
    */
   private int boatHitMode;
   /**
    * -1 while within 150 of the origin; otherwise the elapsed time when the boat left.
    */
   private long outOfBoundsSince;
   /**
    * true for computer-driven boats, false for the player's.
    */
   private boolean steering;
   private int index;
   private int team;
   private float turnRate;
   private float topSpeed;
   private int hull;
   private float acceleration;
   private float drift;
   private float rollFactor;
   private float turnLoss;
   public Mesh body;
   private Mesh bowPart;
   private Mesh sternPart;
   private Mesh portSail;
   private Mesh starboardSail;
   private Mesh flagPart;
   private Mesh mastPart;
   private Mesh muzzleFlash;
   private float[] position = new float[3];
   /**
    * Yaw-only rotation; pitch and roll go into tiltTransform.
    */
   private Matrix orientation = new Matrix();
   private Matrix renderTransform = new Matrix();
   /**
    * Flat unit forward vector (y = 0) derived from orientation.
    */
   private float[] heading = new float[3];
   /**
    * Unit travel direction taken from the last motion; it differs from the heading while the boat
    * drifts.
    */
   private float[] direction = new float[3];
   private float[] obstacleNormal = new float[3];
   private float[] contactArm = new float[3];
   private float[] slideDir = new float[3];
   private float[] deflectDir = new float[3];
   private float[] motion = new float[3];
   private float speed;
   private float forwardSpeed;
   private float sideSpeed;
   private float alignment;
   private float impactCos;
   private boolean obstacleUnlinked;
   /**
    * The static tmp fields are scratch shared by every boat; a value only means something within
    * the call that wrote it.
    */
   private static float[] tmpPoint;
   private static int tmpCount;
   private static int tmpIndex;
   private static boolean tmpFlag;
   private static float[] tmpVec4 = new float[4];
   private static float[] tmpVec = new float[3];
   private static float[] pointTmp = new float[2];
   private static Matrix matTmp = new Matrix();
   private static float[] matBuf = new float[16];
   private static float tmpScalar;
   private static float[] tmpA = new float[3];
   private static float[] tmpB = new float[3];
   private static float tmpValue;
   private static long now;
   private static float[] tmpC = new float[3];
   private static int tmpPart;
   private static float[] tmpD = new float[3];
   private static float[] tmpE = new float[3];
   private static long time;
   private static boolean outOfBounds;
   private static float minTurn;
   private static float distAfter;
   private static float distBefore;
   private static float distGain;
   /**
    * Per-frame scale for speeds, turn rates and impact decay; set outside this class and read by
    * computeStep().
    */
   public static float speedFactor;
   private float maxSpeed;
   private float boostSpeed;
   /**
    * maxSpeed normally, boostSpeed while speed exceeds maxSpeed; the divisor for lean and turn
    * loss.
    */
   private float speedCap;
   private float accelStep;
   private float driftStep;
   private float turnStep;
   /**
    * Steering lean in degrees, at most 60 either way; computeRoll() keeps it when it leans further
    * than the collision roll.
    */
   private float rollAngle;
   /**
    * Turn side for the current collision, set by computeDeflection() or checkHit().
    */
   private boolean turnLeft;
   /**
    * Cached marker x/z positions; each is valid only while its flag is true, and applyTransform()
    * clears the flags.
    */
   private float[] bowPos = new float[2];
   private boolean bowCached;
   private float[] sternPos = new float[2];
   private boolean sternCached;
   private float[] portPos = new float[2];
   private boolean portCached;
   private float[] starboardPos = new float[2];
   private boolean starboardCached;
   private float[] flagPos = new float[2];
   private boolean flagCached;
   private float[] mastPos = new float[2];
   private boolean mastCached;
   private boolean deflecting;
   private long bobStart;
   private float bobDelta;
   private float bobPitch;
   private float bobTarget;
   private long bobDuration;
   private float bobAmplitude;
   private float bobSpeedRef;
   /**
    * Collision strength, clamped to 50 in checkHit() and decayed in moveTo().
    */
   private float impact;
   private float[] liftAxis = new float[3];
   private float liftAmount;
   private boolean canHalt;
   private boolean halting;
   private long haltReadyAt;
   private boolean canBoost;
   private long boostReadyAt;
   private boolean engineFailure;
   private long engineFailureEnd;
   private boolean slowed;
   private long slowedEnd;
   private boolean hasShield;
   private boolean shieldUp;
   private long shieldReadyAt;
   private boolean weaponsJammed;
   private long jamEnd;
   private int aiType;
   private long lastBrakePress;
   private long lastBrakeRelease;
   /**
    * Selected weapon slot 0 to 4, or -1 when none qualifies.
    */
   private int weapon = -1;
   /**
    * Per-slot timestamps shared across boats; clearDamage() sets them to -1.
    */
   private static long[] aiPlanTime = new long[6];
   private static long[] gunFireUntil = new long[6];
   private boolean muzzleOn;
   private long muzzleToggle;
   private static long[] reloadUntil = new long[6];
   /**
    * Player ammo per weapon slot; computer boats never read or spend it.
    */
   public static int[] ammo = new int[5];
   /**
    * Damage tables indexed target * 6 + attacker; applyDamage() reads a target's row and zeroes
    * each entry it uses.
    */
   public static int[] mineDamage = new int[36];
   public static int[] cannonballDamage = new int[36];
   public static int[] rocketDamage = new int[36];
   public static int[] harpoonDamage = new int[36];
   public static int[] torpedoDamage = new int[36];
   private static int[] gunDamage = new int[36];
   private int attacker;
   /**
    * Last kind of damage that took the hull to 0: 0 cannonball or harpoon, 2 mine or rocket, 4
    * torpedo, 5 gun.
    */
   private int killCause;
   /**
    * Damage per slot with no attacker; it bypasses the per-attacker scan.
    */
   public static int[] directDamage = new int[6];
   /**
    * Set per slot to hand the flag model to that boat on its next applyDamage() call.
    */
   public static boolean[] flagPickup = new boolean[6];
}
