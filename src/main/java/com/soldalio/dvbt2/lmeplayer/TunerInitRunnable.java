package com.soldalio.dvbt2.lmeplayer;

class TunerInitRunnable implements Runnable
{

	final TunerInitialActivity activity;

	TunerInitRunnable(TunerInitialActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * A failure in initDevice is only logged. No result message is sent from here.
	 */
	public void run()
	{
		try
		{
			activity.initDevice();
			return;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
