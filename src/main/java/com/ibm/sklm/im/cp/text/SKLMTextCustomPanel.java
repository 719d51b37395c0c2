/*
 * Runs the installer's text-mode panel by choosing, when perform is called, a Windows or
 * non-Windows prompt panel and delegating to it. The panel it creates calls back into getAgent and
 * getJobForOffering to find the agent and the profile job for its own offering id.
 */
package com.ibm.sklm.im.cp.text;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.TextCustomPanel;
import com.ibm.sklm.im.cp.Util;
import com.ibm.sklm.im.cp.internal.Messages;

public class SKLMTextCustomPanel extends TextCustomPanel
{
	private ITextCustomPanel tCustomPanel;

	public SKLMTextCustomPanel()
	{
		super(Messages.PanelName);
	}	

	public SKLMTextCustomPanel(String name)
	{
		super(name);
	}

	public void perform()
	{
		// Each call to perform builds a fresh platform panel, whose constructor looks up the job
		// right away.
		if (Util.isWindows())
		{
			tCustomPanel = new TextCustomPanelWin(this);
		}
		else
		{
			tCustomPanel = new TextCustomPanelNix(this);
		}
		tCustomPanel.perform();
	}

	public IAgentJob getJobForOffering(String offeringId)
	{
		IAgentJob[] jobs = getCustomPanelData().getProfileJobs();

		for (IAgentJob job : jobs)
		{
			// Returns the first profile job whose offering id equals the one asked for, or null if
			// none match.
			if (job.getOffering().getIdentity().getId().equals(offeringId))
				return job;
		}
		return null;
	}

	public IAgent getAgent()
	{
		return getCustomPanelData().getAgent();
	}

}
