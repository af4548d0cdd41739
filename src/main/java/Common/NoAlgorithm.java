/*
 * Serves as the "(None)" choice for four algorithm interfaces. Each run and calculateShare call
 * does no work and calls its finish listener at once, while settings and stop do nothing.
 */
package Common;

import Cooperative.Coalition;
import Cooperative.CoopAlgorithm;

import Division.Claimer;
import Division.DivisionCalculator;

import PelsaLor.GameAlgorithm;
import PelsaLor.GameMatrix;

import DraraLia.GameAlgorithm3P;
import DraraLia.GameDraraLia;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class NoAlgorithm implements GameAlgorithm, GameAlgorithm3P, DivisionCalculator, CoopAlgorithm
{

	@Override
	public String getDescriptor()
	{
		return "(None)";
	}

	@Override
	public void settings(ActionListener listener) {}

	@Override
	public void run(GameMatrix m, ActionListener finish)
	{
		// Every finish listener here gets a null event, so listeners must not read it.
		finish.actionPerformed(null);
	}
	@Override
	public void run(GameDraraLia m, ActionListener finish)
	{
		finish.actionPerformed(null);
	}
	@Override
	public void calculateShare(List<Claimer> claimers, double money, ActionListener finish)
	{
		finish.actionPerformed(null);
	}

	@Override
	public void run(int p, ArrayList<Coalition> c, ActionListener finish)
	{
		finish.actionPerformed(null);
	}
	@Override
	public void stop()
	{
		
	}

}
