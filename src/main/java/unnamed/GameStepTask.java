/*
 * Applies a purchased in-game item once LicenseChecker accepts entries 1 and 2 of
 * AppConfig.shopEntry; it does nothing when shopEntry is null. GameController.selectedIndex picks
 * the item. Every path through a check sets GameCanvas.state to 1, with runFlag 1 for item 0 and 4
 * otherwise. When the check fails, a dialog is shown and the thread sleeps one second before the
 * state change.
 */
package unnamed;

final class GameStepTask implements Runnable
{
	public final void run()
	{
		if(AppConfig.shopEntry != null)
	    {
		    if(LicenseChecker.check(AppConfig.shopEntry[1], AppConfig.shopEntry[2]))
			{
				switch( GameController.selectedIndex )
        		{
        			case 0:
        			{
        				// Item 0 starts auto-run with a score reset and returns early, skipping
        				// the shared runFlag 4 below.
        				GameStats.matched  = true;
        				GameController.isAutoRun = true;
                		GameCanvas.state  = 1;
                		GameCanvas.runFlag   = 1;
                		GameController.resetScore(0);
					    return;
        			}
        			case 1:
        			{
        				for(int i = 0; i < 5; ++i )
        				{
        					GameStats.playerAmmo[ i ] += 10;
        				}
        				// The ammo is raised first, so both copies receive the new counts for all
        				// five slots.
        				System.arraycopy( GameStats.playerAmmo, 0, 
        				                  Boat.ammo, 0, 
        				                  5 );
        				System.arraycopy( GameStats.playerAmmo, 0, 
        				                  GameStats.hudAmmo, 0, 
        				                  5 );
        			}
        			break;
        			case 2:
        			{
        				GameStats.boatHull[GameStats.viewerIndex    ] = 200;
        				GameStats.score = 200;
        				GameController.bonusUnlocked       = true;
        				GameStats.boatHull[GameStats.viewerIndex] = GameStats.boatHull[GameStats.viewerIndex];
        			}
        			break;
        		}
                GameCanvas.state  = 1;
                GameCanvas.runFlag   = 4;
			}
			else
			{
	            // verification failed
				GameController.showDialog( StringTable.getTextById(10326),
									StringTable.getTextById(10304),
									(byte) 0, null, null, -1, -1, true );
				try
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException ex)
				{
					ex.printStackTrace();								
				}
				GameCanvas.state  = 1;  
				GameCanvas.runFlag   = 4;
			}			
		}
	}
}
