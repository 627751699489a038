/*
 * For menu selection 0 with AppConfig.shopEntry present, verifies entries 1 and 2 with
 * LicenseChecker. On success, the current profile's bonus grows by 10000 and everything is saved.
 * Otherwise a dialog is shown, the thread sleeps one second, and GameController.navigateTo(0)
 * runs.
 */
package unnamed;

final class StartupTask implements Runnable 
{
	public final void run() 
	{
		switch( GameController.selectedIndex )
		{
			case 0:
				if(AppConfig.shopEntry != null)
				{
				    if(LicenseChecker.check(AppConfig.shopEntry[1], AppConfig.shopEntry[2]))
					{
					    PlayerProfile.current.bonus += 10000;
					    GameController.saveAll();
					}
				    else
					{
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
						GameController.navigateTo(0);
					}						
				}				
			break;
		}
	}
}
