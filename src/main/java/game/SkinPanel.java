/*
 * Reads skin entries from two internal text files into StoreItem records when constructed, then,
 * once bindTables supplies three tables, builds a SkinItem card for each record. Cards are sorted
 * into three lists (normal, boss, owned) by updateCard, and each list is laid out in its table
 * three cards per row. The constructor stores itself in the static instance, and bindTables must
 * run before any method that touches a table. Owned cards also feed unlockedIds, which isUnlocked
 * answers from.
 */
package game;

import CalmeVo.GDX;

import app.prefs.GameProgress;
import app.prefs.StoreItem;
import app.ui.skin.ShopItem;
import app.ui.skin.SkinItem;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class SkinPanel {
    /**
     * Overwritten by every constructor call, so it refers to the most recently built panel.
     */
    public static SkinPanel instance;
    /**
     * Start positions for laying out each list; refreshOwned advances ownedIndex so
     * refreshOwned(false) appends only cards added since the last layout, while the other two are
     * only reset to 0.
     */
    int normalIndex,bossIndex,ownedIndex;
    Table normalTable,bossTable,ownedTable;

    ArrayList<StoreItem> characters;
    ArrayList<SkinItem> normalCards ,bossCards , ownedCards;

    /**
     * Level ids of owned cards, each recorded once by addOwned.
     */
    ArrayList<Integer> unlockedIds;

    public SkinPanel() {
        instance = this;

        characters = new ArrayList<>();
        normalCards = new ArrayList<>();
        bossCards = new ArrayList<>();
        ownedCards = new ArrayList<>();
        unlockedIds = new ArrayList<>();
        loadData();
    }
    /**
     * Ignores a card already in ownedCards, so its level id is recorded at most once.
     */
    private void addOwned(SkinItem card) {
		if(!ownedCards.contains(card)) {
			ownedCards.add(card);
			addUnlockedId(card.getLevelId());
		}
	}
	private void addUnlockedId(int id) {
		if(!unlockedIds.contains(id)) {
			unlockedIds.add(id);
		}
	}
    /**
     * With all=true the table is emptied and refilled from index 0; the list is only ever passed
     * true here.
     */
    private void refreshBoss(boolean all) {
		if(all) {
			bossIndex = 0;
			bossTable.clearChildren();
		}
		if(bossCards.size() > 0){
			for(int i=bossIndex;i<bossCards.size();i++) {
					{
						// A row ends after indices 2, 5, 8 and so on, so cards sit three per row.
						bossTable.add(bossCards.get(i)).padTop(15).padLeft(40);
						//add Tabla
						if (i > 0 && (i + 1) % 3 == 0) {
							bossTable.row();
						}
					}
				}
			
		}
	}
    /**
     * With all=false it adds only cards from ownedIndex on, e.g. four owned cards already placed
     * and one new gives ownedIndex 4, so only index 4 is added.
     */
    private void refreshOwned(boolean all) {
		if(all) {
			ownedIndex = 0;
			ownedTable.clearChildren();
		}

		if(ownedCards.size() > 0){
			for(int i=ownedIndex;i<ownedCards.size();i++) {
				{
					ownedTable.add(ownedCards.get(i)).padTop(15).padLeft(40);
					//add Tabla
					if (i > 0 && (i + 1) % 3 == 0) {
						ownedTable.row();
					}
					ownedIndex++;
				}
			}
			
		}
	}
    /**
     * Rebuilds the normal table the same way refreshBoss rebuilds the boss table.
     */
    private void refreshNormal(boolean all) {
		if(all) {
			normalIndex = 0;
			normalTable.clearChildren();
		}

		if(normalCards.size() > 0){
				for(int i=normalIndex;i<normalCards.size();i++){
					normalTable.add(normalCards.get(i)).padTop(15).padLeft(40);
					//add Tabla
					if (i > 0 && (i + 1) % 3 == 0) {
						normalTable.row();
					}
				}
		}
	}
    /**
     * The card whose getAmount equals the saved character is selected if owned; otherwise the
     * first owned card, if any, is selected instead.
     */
    private void buildCards() {
        int slotToSelect = GameProgress.instance.getCharacter();
        for( int i=0;i<characters.size();i++) {
            StoreItem data = characters.get(i);
            SkinItem card = new SkinItem(data.getIndex(), data.getKind(), 5, data.getLabel(), data.getPrefKey(), "", data.getTitle(), "", false, 0, true, 1, false, 0f, true, data.getAmount());
            card.applyState(data.isUnlocked(), data.isSelected(),this);
            if(data.getAmount() == slotToSelect){
                GDX.Show("Skin :"+data.getPrefKey()+"  "+data.getAmount()+"  "+card.isFreeRequested() + " > "+slotToSelect);
                if(card.isOwned()) {
                    card.setSelected(true, false);
                }else {
                	if(!card.isOwned() && ownedCards.size() > 0) {
                		ownedCards.get(0).setSelected(true, false);
                	}
                }
            }
        }
    }
    /**
     * Each file starts with a count line; a "Charact:" line is followed by six lines with the
     * prefixes -Title:, -StringData:, -ImageBorder:, -ImageIcon:, -World: and -Level:.
     */
    private void loadData() {
        String[] FILES = {"data_skin_normal.txt", "data_skin_boss.txt"} ;
        GameProgress.instance.getCharacter();
        int slotId = 0;
        for (String fileName : FILES) {
        	FileHandle file = Gdx.files.internal("data/game/data_skin/" + fileName);
            BufferedReader reader = null;
            try {
            	Reader bf = file.reader();
				reader = new BufferedReader(bf);
				// The count caps the top-level lines read; the six detail lines of an entry do not
				// count against it, and other lines are skipped.
				int count = Integer.parseInt(reader.readLine());
                for(int i=0;i<count;i++){
                    String line = null;
                    line = reader.readLine();
                    if (line != null) {
                        if(line.equals("Charact:")){
                           String  title = reader.readLine().split("-Title:")[1];
                           String indexToLoad = reader.readLine().split("-StringData:")[1];
                           String  imageBorder = reader.readLine().split("-ImageBorder:")[1];
                           String  imageIcon = reader.readLine().split("-ImageIcon:")[1];
                           // A non-numeric value throws NumberFormatException, which neither catch
                           // handles, so it escapes the constructor.
                           int  wordl = Integer.parseInt(reader.readLine().split("-World:")[1]);
                           int  levelt = Integer.parseInt(reader.readLine().split("-Level:")[1]);
                            StoreItem store = new StoreItem(wordl,levelt,5, title, indexToLoad, "", imageIcon, "", false, 0, true, 1, false, 0f, true, slotId);
                            // Records from the file whose name contains "boss" get flags (false,
                            // true), the others (true, false).
                            store.setFlags(!file.name().contains("boss"),file.name().contains("boss"));
                            characters.add(store);
                            // slotId runs on across both files, so with three normal entries the
                            // first boss entry gets 3.
                            slotId++;
                        }
                    } else {
                        // a file ending early stops loading altogether
                        return;
                    }
                }
                
				
			} catch (FileNotFoundException e) {
				 GDX.Show("FILENot"+e);
                e.printStackTrace();
			} catch (IOException e) {
				 GDX.Show("Not");
                e.printStackTrace();
			}finally {
				// Also runs after the early return, so the reader is closed even when the second
				// file is never opened.
				if (reader != null) {
					try {
						reader.close();
					} catch (Throwable ignore) {
					}
				}
			}
        }
    }
    /**
     * True only for ids that addOwned has recorded.
     */
    public boolean isUnlocked(int nextId) {
        return unlockedIds.contains(nextId) ? true : false;
    }
    /**
     * An owned card in no list goes to owned; an owned card in normal or boss moves to owned and
     * that table is rebuilt; an unowned card in no list goes to normal if a reward is pending,
     * else to boss if free is requested.
     */
    public void updateCard(SkinItem card) {
        boolean reward = card.isPendingReward();
        boolean free = card.isFreeRequested();
        boolean contiene = normalCards.contains(card);
        boolean contieneBoss = bossCards.contains(card);

        boolean contieneDesbloqueo = ownedCards.contains(card);
        boolean purchased = card.isOwned();
        if (purchased && !contieneDesbloqueo && !contiene && !contieneBoss) {
            addOwned(card);
            refreshOwned(false);
            contieneDesbloqueo = true;
        }

        
        // Also ends the call for a card that the first branch just added.
        if (contieneDesbloqueo && purchased) {
            return;
        }
        // Unowned cards already listed stay where they are.
        if (!purchased && (contiene || contieneBoss)) {
            return;
        }
        if (contiene && purchased) {
        	normalCards.remove(card);
            addOwned(card);
            refreshNormal(true);
            refreshOwned(false);
        }
        if (contieneBoss && purchased) {
        	bossCards.remove(card);
            addOwned(card);
            refreshBoss(true);
            refreshOwned(false);
        }

        // Unowned cards with neither flag are placed in no list.
        if (!contieneBoss && !contiene) {
            if (reward) {
            	normalCards.add(card);
                refreshNormal(true);
            } else if (free) {
            	bossCards.add(card);
                refreshBoss(true);
            }
        }

        
    }
    /**
     * Every card is refreshed before any owned card tries to auto-select.
     */
    public void refresh() {
        for (int i = 0; i < ownedCards.size(); i++) {
        	ownedCards.get(i).refresh();
        }

        for (int i = 0; i < normalCards.size(); i++) {
        	normalCards.get(i).refresh();
        }
        for (int i = 0; i < bossCards.size(); i++) {
            bossCards.get(i).refresh();
        }
        for (int i = 0; i < ownedCards.size(); i++) {
            ownedCards.get(i).tryAutoSelect();
        }
    }
    /**
     * Must be called before updateCard, refresh layouts or buildCards can touch a table.
     */
    public void bindTables(Table tableMap, Table tableBoss, Table tableUnlocked) {
        normalTable = tableMap;
        bossTable = tableBoss;
        ownedTable = tableUnlocked;
        buildCards();
    }
    /**
     * reward=true searches bossCards, otherwise normalCards; owned cards are skipped and the first
     * level match is returned, or null.
     */
    public ShopItem findCardAt(int index, int world, boolean reward) {
        ArrayList<SkinItem> source;
        if(reward) {
            source = bossCards;
        } else {
            source = normalCards;
        }
        for(int i=0;i<source.size();i++) {
        	if(source.get(i).isOwned()) {
        		continue;
        	}
            if(source.get(i).matchesLevel(index, world)) {
                return source.get(i);
            }
        }
        return null;
    }
    /**
     * When no owned card has the slot, the saved character is reset to 0 even if ownedCards is
     * empty, then the first owned card or null is returned.
     */
    public SkinItem getOwnedById(int id) {
        for(int i=0;i<ownedCards.size();i++) {
            if(ownedCards.get(i).getSlot() == id) {
                return ownedCards.get(i);
            }
        }
        //reset 0
        GameProgress.instance.setCharacter(0);
        return ownedCards.isEmpty() ? null : ownedCards.get(0);
    }
    /**
     * Iterating copies keeps the loops valid even if claimTrial changes normalCards or bossCards;
     * normal cards are claimed before boss cards.
     */
    public void disposeCards() {
		ArrayList<SkinItem> snapshot = new ArrayList<>();
		snapshot.addAll(normalCards);
		ArrayList<SkinItem> snapshot2 = new ArrayList<>();
		snapshot2.addAll(bossCards);
		for (SkinItem card : snapshot) {
			card.claimTrial();
		}
		for (SkinItem card : snapshot2) {
			card.claimTrial();
		}
		snapshot.clear();
		snapshot2.clear();
	}
    /**
     * index must be within ownedCards, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void selectAt(int index) {
        ownedCards.get(index).setSelected(true ,true);
    }
}
