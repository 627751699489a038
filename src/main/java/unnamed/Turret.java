/*
 * Manages a fixed pool of six projectiles that travel in a straight line from an owner's bow and
 * deal damage when they hit. assignSlot picks a slot and setupTurret places the projectile, then
 * Collision drives the registered instance through moveTo, update, checkHit, isDone and
 * applyDamage. Positions are mirrored into Game.turretPositions so other code can measure
 * distances, and pending damage is held in the per-slot static arrays until applyDamage clears it.
 * The static scratch fields are shared by every instance and every call, so their values do not
 * carry meaning from one call to the next.
 */
package unnamed;

public final class Turret implements Updatable, Targetable, Tickable, Attackable, Collidable
{
	public static Mesh[] turretSlots = new Mesh[6];
   public static Turret[] turrets = new Turret[6];
   /**
    * Each slot's stamp is the value slotCounter had when the slot was last assigned, so the
    * smallest stamp marks the oldest slot.
    */
   private static int[] slotTimes = new int[6];
   public static float speedFactor;
   private static int slotCounter;

   private static float[] tempVecA = new float[3];
   private static float[] tempVecB = new float[3];
   private static float[] tempVecC = new float[3];

   /**
    * bestIndex and hasTarget are reused as scratch by assignSlot, update, checkHit, isDone and
    * applyDamage.
    */
   private static int bestIndex;
   private static int bestSlot;
   private static boolean hasTarget;
   private static boolean inRangeFlag;
   private static boolean hasTargetB;
   private static boolean hasTargetC;

   /**
    * Elapsed-time stamp of when the projectile first left the 150-unit radius; -1 means it is
    * inside or has not yet been checked.
    */
   private long outOfBoundsSince;
   private Mesh body;
   private int slotIndex;
   private float[] position = new float[3];
   private float[] velocity = new float[3];
   private float[] heading = new float[3];
   private float speed;
   private int owner;

   public static int[] mineBlastDamage = new int[6];
   private static int[] rocketHitDamage = new int[6];
   public static int[] levelMineDamage = new int[6];

   /**
    * Always returns true, because a full pool is handled by taking over the oldest slot.
    */
   public static boolean assignSlot(int owner, Matrix matrix)
   {
      // Starting at slotCounter works because no stamp can exceed it, so any active slot can
      // become the oldest candidate.
      bestIndex = slotCounter;
      bestSlot = 0;
      hasTarget = false;
      int s = 0;

      // Take the first free slot, remembering the one assigned longest ago
      while (s < 6)
      {
         if (Game.turretActive[s])
         {
            if (bestIndex > slotTimes[s])
            {
               bestIndex = slotTimes[s];
               bestSlot = s;
            }
            s++;
            continue;
         }
         Turret turret;
         setupTurret(turret = turrets[s], owner, matrix);
         GameHost.renderer.add(turret.body);
         Collision.addCollidable(turret);
         Collision.addTargetable(turret);
         Collision.addUpdatable(turret);
         Collision.addAttackable(turret);
         Game.turretActive[s] = true;
         hasTarget = true;
         slotCounter++;
         slotTimes[s] = slotCounter;
         break;
      }

      // No free slot: reuse the oldest one
      if (!hasTarget)
      {
         // The reused slot is already active and registered, so it is only placed again and given
         // a new stamp.
         setupTurret(turrets[bestSlot], owner, matrix);
         slotCounter++;
         slotTimes[bestSlot] = slotCounter;
      }

      return true;
   }

   /**
    * The start position is the owner's bow plus twice its unit heading. For example, with the bow
    * at (10, 0, 4) and heading (1, 0, 0) it gives (12, 0, 4). The y component is always 0.
    */
   private static void setupTurret(Turret turret, int owner, Matrix matrix)
   {
      turret.outOfBoundsSince = -1L;
      // owner is also read by setPosition callers and by the scoring code, so it must be set
      // before the turret moves or scores.
      turret.owner = owner;
      Game.turretOwner[turret.slotIndex] = owner;
      turret.body.setTransform(matrix);
      turret.heading[0] = Game.heading[owner << 1];
      turret.heading[1] = 0.0F;
      turret.heading[2] = Game.heading[(owner << 1) + 1];
      tempVecA[0] = Game.hullPoints[owner * 12];
      tempVecA[1] = 0.0F;
      tempVecA[2] = Game.hullPoints[owner * 12 + 1];
      VecMath.scale(2.0F, turret.heading);
      System.arraycopy(VecMath.result, 0, tempVecB, 0, 3);
      VecMath.add(tempVecA, tempVecB);
      System.arraycopy(VecMath.result, 0, tempVecC, 0, 3);
      turret.setPosition(tempVecC[0], tempVecC[1], tempVecC[2]);
      turret.body.setTranslation(tempVecC[0], tempVecC[1], tempVecC[2]);
   }

	/**
	 * The mesh and slot index are fixed for the life of the object; assignSlot recycles the
	 * instance instead of creating a new one.
	 */
	public Turret(Mesh body, int slotIndex)
   {
      this.body = body;
      this.slotIndex = slotIndex;
      outOfBoundsSince = -1L;
   }

   /**
    * Returns true only after the projectile has stayed outside the 150-unit radius for more than
    * 5000 ms. For example, a position of (120, 0, 100) gives sqrt(14400 + 10000) ≈ 156.2, which
    * starts or continues the timer.
    */
   public final boolean update()
	{
		hasTarget = false;
		if (inRangeFlag = Math.sqrt(position[0] * position[0] + position[2] * position[2]) < 150.0)
      {
         outOfBoundsSince = -1L;
      }
      else if (outOfBoundsSince == -1L)
      {
         outOfBoundsSince = GameTimer.elapsedTime;
      }
      else if (GameTimer.elapsedTime - outOfBoundsSince > 5000L)
      {
         hasTarget = true;
      }

      return hasTarget;
	}

	/**
	 * Plays the sound scaled by the local player's distance to this slot, leaves a wake, drops all
	 * four Collision registrations and frees the slot.
	 */
	public final void exit()
	{
      if (!AppConfig.noSound)
      {
         SoundManager.playScaled(17, Game.playerTurretDistances[(Game.playerIndex * 6 + slotIndex)]);
      }

      Score.spawnWake(position[0], position[2]);
		Collision.removeUpdatable(this);
		Collision.removeTargetable(this);
		Collision.removeCollidable(this);
		Collision.removeAttackable(this);
      GameHost.renderer.remove(body);
      Game.turretActive[slotIndex] = false;
   }

   public final void leave()
	{
		Collision.addTickable(this);
	}

	/**
	 * Runs three hit tests in turn: a direct boat hit, a nearby projectile in a higher slot, and a
	 * nearby ranged unit. After each hit, boats within 10 units take splash damage with linear
	 * falloff; at 4 units a boat takes 1 - 4/10 = 0.6 of the owner's weapon damage. Returns true
	 * if any of the three tests hit.
	 */
	public final boolean checkHit()
	{
      if (hasTarget = (bestIndex = Steering.findRocketHit(this.slotIndex, owner)) != -1)
		{
         // The directly hit boat receives full damage, and the splash loop skips that boat with k
         // == bestIndex.
         Boat.rocketDamage[(bestIndex * 6 + owner)] += Game.weaponParams[5 * owner + 2];
			for (int k = 0; k < 6; ++k)
			{
            if ((!Game.alive[k]) || (k == bestIndex) || !(Game.playerTurretDistances[k * 6 + slotIndex] < 10.0F)) continue;
				Boat.rocketDamage[k * 6 + owner] += Game.weaponParams[5 * owner + 2] * (1.0F - Game.playerTurretDistances[k * 6 + slotIndex] / 10.0F);
			}
		}

      inRangeFlag = hasTarget;
		RangeFinder.nearest = -1;
		RangeFinder.bestDistance = 18.0F;
		// Starting at slotIndex + 1 means each pair of projectiles is tested only once, from the
		// lower slot. The 1.4 cutoff is what limits the search, because bestDistance starts at 18.
		for (int k = slotIndex + 1; k < 6; ++k)
		{
			if ((Game.turretActive[k]) && ((RangeFinder.distance = (float)RangeFinder.distanceTo(Game.turretPositions[slotIndex << 1], Game.turretPositions[(slotIndex << 1) + 1], k)) < 1.4F) && (RangeFinder.bestDistance > RangeFinder.distance))
			{
				RangeFinder.bestDistance = RangeFinder.distance;
				RangeFinder.nearest = k;
			}
		}

      if (hasTarget = (bestIndex = RangeFinder.nearest) != -1)
		{
         rocketHitDamage[bestIndex] += Game.weaponParams[5 * owner + 2];
			for (int k = 0; k < 6; ++k)
			{
            if ((Game.alive[k]) && Game.playerTurretDistances[k * 6 + slotIndex] < 10.0F)
				{
					Boat.rocketDamage[k * 6 + owner] += Game.weaponParams[5 * owner + 2] * (1.0F - Game.playerTurretDistances[k * 6 + slotIndex] / 10.0F);
				}
			}
		}

      hasTargetB = hasTarget;
		NearestSearch.nearest = -1;
		NearestSearch.bestDistance = 18.0F;
		for (int k = 0; k < 6; ++k)
		{
			if ((Game.rangedUnitActive[k]) && ((NearestSearch.distance = (float)NearestSearch.distanceTo(Game.turretPositions[slotIndex << 1], Game.turretPositions[(slotIndex << 1) + 1], k)) < 1.4F) && (NearestSearch.bestDistance > NearestSearch.distance))
			{
				NearestSearch.bestDistance = NearestSearch.distance;
				NearestSearch.nearest = k;
			}
		}

      // Unlike the first test, these splash loops do not skip any boat.
      if (hasTarget = (bestIndex = NearestSearch.nearest) != -1)
		{
         RangedUnit.rocketHitDamage[bestIndex] += Game.weaponParams[5 * owner + 2];
			for (int k = 0; k < 6; ++k)
			{
            if ((Game.alive[k]) && Game.playerTurretDistances[k * 6 + slotIndex] < 10.0F)
				{
					Boat.rocketDamage[k * 6 + owner] += Game.weaponParams[5 * owner + 2] * (1.0F - Game.playerTurretDistances[k * 6 + slotIndex] / 10.0F);
				}
			}
		}

      hasTargetC = hasTarget;
      return !inRangeFlag && !hasTargetB && !hasTargetC ? false : true;
   }

	/**
	 * Credits rocket damage only when the hit node is the active target's node. The result depends
	 * only on whether NodeTable found a hit.
	 */
	public final boolean isDone()
	{
		// Searches for a node hit within 0.5 units of the projectile's x/z position.
		bestIndex = NodeTable.findHit(position[0], position[2], 0.5F, true);
		if ((Player.active) && (bestIndex == Player.instance.getNode()))
         Player.rocketDamage[owner] += Game.weaponParams[5 * owner + 2];

      if (bestIndex != -1)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

	public final void computeStep()
	{
      // This must run whenever speedFactor changes. moveTo moves the turret by speed times
      // heading each call.
      speed = 2.25F * speedFactor;
   }

	public final void onCollide() { }

   /**
    * Advances the position by speed times heading, so computeStep must already have set speed.
    */
   public final void moveTo()
   {
      VecMath.scale(speed, heading);
      System.arraycopy(VecMath.result, 0, velocity, 0, 3);
      VecMath.add(position, velocity);
      System.arraycopy(VecMath.result, 0, tempVecA, 0, 3);
      setPosition(tempVecA[0], tempVecA[1], tempVecA[2]);
   }

   /**
    * The x and z values are stored in pairs, so slot 2 writes Game.turretPositions[4] and [5].
    */
   private void setPosition(float x, float y, float z)
   {
      position[0] = x;
      position[1] = y;
      position[2] = z;
      Game.turretPositions[slotIndex << 1] = x;
      Game.turretPositions[(slotIndex << 1) + 1] = z;
   }

   public final void applyTransform()
   {
      body.setTranslation(position[0], position[1], position[2]);
   }

	/**
	 * Reads and clears this slot's three damage accumulators. Returns true if any of them held
	 * damage, which other projectiles, mines or blasts may have added since the last call.
	 */
	public final boolean applyDamage()
	{
		hasTarget = false;
		if (mineBlastDamage[slotIndex] != 0)
		{
			hasTarget = true;
         mineBlastDamage[slotIndex] = 0;
		}

      if (rocketHitDamage[slotIndex] != 0)
		{
			hasTarget = true;
         rocketHitDamage[slotIndex] = 0;
		}

      if (levelMineDamage[slotIndex] != 0)
		{
			hasTarget = true;
         levelMineDamage[slotIndex] = 0;
      }
      return hasTarget;
	}

	/**
	 * Meshes are removed but Collision registrations are not touched here. owner is set to
	 * -1 until assignSlot sets it again.
	 */
	public static void resetAll()
	{
		for (int k = 0; k < 6; ++k)
		{
         mineBlastDamage[k] = 0;
         rocketHitDamage[k] = 0;
         levelMineDamage[k] = 0;
		}

			for (int k = 0; k < 6; ++k)
			{
				if (Game.turretActive[k])
				{
					GameHost.renderer.remove(turretSlots[k]);
					Game.turretActive[k] = false;
				}
            slotTimes[k] = 0;
			}
         slotCounter = 0;

         // Clears each pooled instance's motion state so that a recycled slot starts from zero
         // until setupTurret runs.
         for (int k = 0; k < 6; ++k)
			{
            Turret turret;
				(turret = turrets[k]).outOfBoundsSince = -1L;
            for (int m = 0; m < 3; m++)
            {
               turret.position[m] = 0.0F;
               turret.velocity[m] = 0.0F;
               turret.heading[m] = 0.0F;
            }
            turret.speed = 0.0F;
   				turret.owner = -1;
			}
	}
}
