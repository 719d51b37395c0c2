package com.ibm.sklm.im.cp.text;

import com.ibm.sklm.im.cp.Util;

/**
 * Text-mode panel for Linux and AIX: the Windows text panel with the Linux or AIX offering id.
 */
public class TextCustomPanelNix extends TextCustomPanelWin
{
	public TextCustomPanelNix(SKLMTextCustomPanel textCustomPanel)
	{
		super(textCustomPanel);
	}

	public String getOfferingId()
	{
		if (Util.isLinux())
			return "com.ibm.sklm41.linux";
		else if (Util.isAIX())
			return "com.ibm.sklm41.aix";
		else
			return "";
	}
}
