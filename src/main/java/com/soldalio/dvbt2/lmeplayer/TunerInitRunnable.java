package com.soldalio.dvbt2.lmeplayer;

class TunerInitRunnable implements Runnable
{

	final TunerInitialActivity activity;

	TunerInitRunnable(TunerInitialActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * A failure thrown by initDevice is logged and sent to the handler as a failed init.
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
			activity.handler.obtainMessage(1, 0, 0).sendToTarget();
		}
	}
}
