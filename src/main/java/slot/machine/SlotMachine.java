/*
 * Runs three reels. spin gives each reel a random step target and starts the reels half a second
 * apart, with the roll sounds. Each reel reports its landing symbol to placeSymbol; when reel
 * index 2 reports, the roll sound stops, all reels dim their other symbols, and two seconds later
 * the popup receives the three symbols. createReel must fill every index before spin or
 * resetReels.
 */
package slot.machine;

import CalmeVo.GDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Timer;

import app.audio.AudioManager;

import screens.SlotMachinePopup;

public class SlotMachine {

	public SlotMachine(SlotMachinePopup popup) {
		game = popup;
        reels = new Reel[3];
        stopIndices = new int[3];
        symbols = new SlotSymbol[3];
		itemTable = new SlotItemTable();
        itemCount = itemTable.getItems().size;
	}
	SlotMachinePopup game;
	Reel[] reels;
	int[] stopIndices;
	SlotSymbol[] symbols;
	SlotItemTable itemTable;
	int itemCount;
	private void pickStopIndices() {
		// Reels get turn counts base, base + 1 and base + 2 from one GDX.RandomInt(10, 20) draw.
		int base = GDX.RandomInt(10, 20);
		for(int i = 0; i < stopIndices.length; ++i) {
			stopIndices[i] = base + i;
		}
	}
	
	
    public void createReel(int reelIndex, Vector2 pos, int rPos, GGroup surface, float w, float y) {
        reels[reelIndex] = new Reel(
                this,
                reelIndex,
                surface,
                pos,
				rPos,
                w, y,
                itemTable.getItems()
        );
    }

    public void placeSymbol(int reelIndex, SlotSymbol symbol) {
		game.resetState();
    	symbols[reelIndex] = symbol;
    	// A report from reel index 2 is taken as the end of the spin.
    	if (reelIndex >= 2) {
    		AudioManager.instance.stop("sf_slotmc_roll");
			for(int i = 0; i < reels.length; ++i) {
				reels[i].dimNonStopSymbols();
			}
			Timer.schedule(new Timer.Task() {
                 @Override
                 public void run() {
                	SlotMachinePopup slotGame = SlotMachinePopup.instance;
                    slotGame.showResult(symbols);
                 }
            }, 2.0f);
    	}
    }

	public void resetReels() {
		for(int i = 0; i < reels.length; ++i) {
			reels[i].reset();
		}
	}

	public void spin() {
		pickStopIndices();
		for(int i = 0; i < reels.length; ++i) {
			// The extra steps decide how far past whole turns the reel stops, and so which symbol
			// it lands on.
			int extraSteps = GDX.RandomInt(1, itemCount);
			reels[i].addSteps(stopIndices[i], extraSteps);
			final int reelIndex = i;
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					reels[reelIndex].startSpin(true);
				}
			}, i * 0.5f);
		}
		AudioManager.instance.play("sf_slotmc_roll_1");
		// After two seconds the start-up roll sound is replaced by the roll sound that placeSymbol
		// stops.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				AudioManager.instance.stop("sf_slotmc_roll_1");
				AudioManager.instance.play("sf_slotmc_roll");
			}
		}, 2.0f);
	}
}
