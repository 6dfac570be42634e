/*
 * One vertical reel of slot symbols, one symbol per item, placed half the reel height apart. While
 * spinning, act sets a speed and moves every symbol; the symbols call back recycleSymbol when they
 * drop out and advanceStep when they come back in. When stepsDone reaches targetSteps, advanceStep
 * picks the stop symbol, reports it to the machine and plays the end sound. addSteps sets the
 * target before startSpin, and reset clears both counters.
 */
package slot.machine;

import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import app.audio.AudioManager;

import com.badlogic.gdx.utils.Array;

public class Reel extends GGroup {

	public Reel(SlotMachine machine, int reelIndex, GGroup superGroup, Vector2 position, int rPos, float w, float h,Array<SlotItemTable.SlotItem> items) {
		
		superGroup.addActor(this);
		setSize(w,h);
		setPosition(position.x,position.y,rPos);
		this.machine = machine;
		
		this.reelIndex = reelIndex;
		symbolCount = items.size;
		symbols = new SlotSymbol[symbolCount];
		order = new SlotSymbol[symbols.length];
		
		for(int i = 0; i < symbols.length; ++i) {
			createSymbol(i, items.get(i));
		}
	}
	
	int stopSlot;
	int reelIndex = 0;
	int symbolCount = 0;
	int targetSteps = 0;
	int stepsDone = 0;
	boolean spinning = false;
	float currentSpeed = 0;
	float maxSpeed = 50;
	public float accelDuration = 3.5f;
	SlotMachine machine;
	SlotSymbol[] symbols;
	SlotSymbol[] order;

	@Override
	public void act(float deltaTime) {
		super.act(deltaTime);
		if (spinning) {
			// Until two steps before the target, speed eases from offset to maxSpeed over
			// accelDuration seconds; the last steps run at a fixed 8.
			if (stepsDone < targetSteps - 2) {
				currentSpeed = GDX.SmoothStep(offset, maxSpeed, elapsed / accelDuration);
			} else {
				currentSpeed = 8;
			}
			for(SlotSymbol sym : symbols) {
				if (spinning)
					sym.advance(currentSpeed);
			}
			if (stepsDone >= targetSteps) {
					spinning = false;
			}

			elapsed += deltaTime;
		}
	}
	
	
	public void createSymbol(int index, SlotItemTable.SlotItem slot) 
	{
		symbols[index] = new SlotSymbol(index, LoaderGDX.getRegion(slot.getDataTexture()),slot.getCount(),
    			new Vector2(0, getHeight() / 2 * index),this,this);
    	order[index] = symbols[index];
	}

	public void addSteps(int step, int extra) {
		// Adds whole turns plus single symbols: 12 turns of 6 symbols plus 3 adds 75 steps, summed
		// until reset.
		targetSteps += step * symbols.length + extra;
	}

	public boolean advanceStep() {
		++stepsDone;

		if (stepsDone >= targetSteps) {
			// The stop comes from the fraction of turns: 75 / 6 = 12.5 keeps 0.5, times 6 gives
			// slot 3, so symbols[2]; a whole number of turns gives 0, which maps to the last
			// symbol.
			double decStep = (targetSteps / (double)(symbols.length));
			decStep -= (int)decStep;
			decStep *= 100d;
			decStep /= 100;
			
			stopSlot = (int)Math.round(decStep * symbols.length);
			if (stopSlot == 0) stopSlot = symbols.length;
			stopSlot = MathUtils.clamp(stopSlot, 1, symbols.length);
			spinning = false;
			machine.placeSymbol(reelIndex, symbols[stopSlot - 1]);
			AudioManager.instance.play("sf_slotmc_end");
			return true;
		}
		return false;
	}
	
	public void recycleSymbol(SlotSymbol symbol) {
		if (!spinning) return;
		
		// Rotates order left by one: the front symbol moves to the end and each other symbol moves
		// up a place, with currentIndex kept in step.
		for(int i = 0; i < order.length - 1; ++i) {
			SlotSymbol current = order[i];
			current.setCurrentIndex(i + 1);
			order[i] = order[i + 1];
			order[i].setCurrentIndex(i);
			order[i + 1] = current;
			
		}
		// The recycled symbol is stacked on the symbol now second from the end.
		symbol.setY(order[order.length - 2].getTop());
	}
	private float elapsed;
	/**
	 * targetSteps is not cleared, so steps added before the delayed start still apply.
	 */
	public void startSpin(boolean spinning) {
		currentSpeed = 0;
		offset = 0;
		elapsed = 0;
		stepsDone = 0;
		this.spinning = spinning;
	}


	private float offset;

	public void reset() {
		targetSteps = 0;
		stepsDone = 0;
		for(SlotSymbol sym : symbols) {
			sym.reset();
		}
		resetOrder();
	}

	public SlotSymbol[] getOrder() {
		return order;
	}
	public void resetOrder() {
		for(int i = 0; i < symbols.length; ++i) {
			order[i] = symbols[i];
		}
	}

	/**
	 * Dims every symbol except the stop symbol at stopSlot - 1.
	 */
	public void dimNonStopSymbols() 
	{
		for(int i = 0; i < symbols.length; ++i) {
			if (i != stopSlot - 1)
				symbols[i].dim();
		}
	}
}
