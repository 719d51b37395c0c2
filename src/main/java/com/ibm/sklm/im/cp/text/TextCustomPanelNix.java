package com.ibm.sklm.im.cp.text;

/**
 * Text-mode panel for non-Windows systems. Its perform prompts for nothing.
 */
public class TextCustomPanelNix implements ITextCustomPanel
{
	private SKLMTextCustomPanel sklmTextPanel;

	public TextCustomPanelNix(SKLMTextCustomPanel textCustomPanel)
	{
		// set our local reference to this text custom panel
		sklmTextPanel = textCustomPanel;
	}

	public String getOfferingId()
	{
		// Callers get null here, not an offering id.
		return null;
	}

	public void perform()
	{
	}
}
