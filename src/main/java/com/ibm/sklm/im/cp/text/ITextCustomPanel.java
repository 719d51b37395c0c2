/*
 * Text-mode panel contract: run the prompts, name their offering.
 */
package com.ibm.sklm.im.cp.text;

public interface ITextCustomPanel
{
	void perform();

	String getOfferingId();
}
