/*
 * Builds the planet map from two text files in internal storage and publishes it through a static
 * instance set by the constructor. loadPlanets must run first: it reads data/PlanetMap.txt into
 * the planets list, and loadLevels then reads data/LevelMap.txt and attaches level groups and
 * levels to those planets by list position. levelIndex numbers levels across all planets starting
 * at 1, so after loading it is one more than the number of levels added. Star totals come from
 * GameProgress, not from these files.
 */
package app.map;

import CalmeVo.GDX;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.math.Vector2;

import app.prefs.GameProgress;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class LevelMap {
    /**
     * Points at the most recently constructed LevelMap.
     */
    public static LevelMap instance;
    int countPlanet =0;
    ArrayList<Planet> planets =new ArrayList<>();
    int levelIndex =1;
    int totalStar =0;

    public LevelMap(){
        // Published before loading, so code reached during loading already sees this map through
        // instance.
        instance =this;
        // Order matters: loadLevels calls planets.get(i), which needs the planets already read.
        loadPlanets();
        loadLevels();
    }

    // Reading stops at the first block that is not a planet or at the end of the file.
    void loadLevels(){
        FileHandle file = Gdx.files.internal("data/LevelMap.txt");
        BufferedReader buffer = null;
       try{
           buffer = new BufferedReader(file.reader());


           String first = buffer.readLine();
           levelIndex =1;
           // The first line is the number of planet blocks to read. A malformed number throws
           // NumberFormatException, which is not caught here and leaves the constructor after the
           // finally block runs.
           int start = Integer.parseInt(first);
           for(int i = 0; i < start; i++) {
               String ed = buffer.readLine();
               if (!ed.equals("#Planet")) return;
               // The line after #Planet gives how many map-level groups follow and also becomes
               // the planet's selected count; the line after it is read and skipped.
               int idPlanet = Integer.parseInt(buffer.readLine());
               ed = buffer.readLine();
               // Blocks are matched to planets by position: the i-th block in this file belongs to
               // the i-th planet loaded from PlanetMap.txt.
               Planet planet = planets.get(i);
               planet.setSelectedCount(idPlanet);
               for(int j = 0; j < idPlanet; j++) {
                   // Each group starts with one skipped line, then the header line checked below;
                   // a missing header line ends the whole load.
                   ed = buffer.readLine();
                   ed = buffer.readLine();
                   if (ed == null) {
                       return;
                   }
                   // A group without the -MapLevel: header adds nothing, but j still advances, so
                   // group ids keep the position of their block.
                   if (ed.equals("-MapLevel:")) {
                       ed = buffer.readLine();
                       String[] sp = ed.split("HaveDoor:");
                       boolean isDoor = Boolean.parseBoolean(sp[1]);
                       ed = buffer.readLine();
                       sp = ed.split("Effect:");
                       // split drops trailing empty strings, so a bare Effect: line gives one
                       // element and the effect becomes null, while Effect:fire gives fire.
                       String effect = sp.length > 1 ? sp[1] : null;
                       ed = buffer.readLine();
                       sp = ed.split("NameTextureMap:");
                       String nameTextureMap = sp[1];
                       ed = buffer.readLine();
                       // The -1 limit keeps trailing empty strings: NameAvatar: alone splits into
                       // two empty strings, so nameAvatar is the empty string that
                       // LevelGroup.unloadAtlas skips.
                       sp = ed.split("NameAvatar:", -1);
                       String nameAvatar = sp[1];
                       int lent = sp.length;
                       LevelGroup levelGroup = planet.addLevelGroup(j, isDoor,effect, nameTextureMap, nameAvatar);
                       ed = buffer.readLine();
                       // Without a LevelChild: line the group keeps a child count of 0 and no
                       // levels.
                       if (ed.equals("LevelChild:")) {
                           ed = buffer.readLine();
                           sp = ed.split("@CountChild:");
                           int childCount = Integer.parseInt(sp[1]);
                           // A zero or negative count leaves the group empty.
                           if (childCount > 0) {
                               levelGroup.setChildCount(childCount);
                               for(int k = 0; k < childCount; k++) {
                                   ed = buffer.readLine();
                                   // A line other than @Child: consumes only itself but still uses
                                   // up one of the childCount passes, and its k is not reused.
                                   if (ed.equals("@Child:")) {
                                       ed = buffer.readLine();
                                       sp = ed.split("NameLoad:");
                                       String nameLoad = sp[1];
                                       ed = buffer.readLine();
                                       sp = ed.split("NameShow:");
                                       String nameShow = sp[1];
                                       ed = buffer.readLine();
                                       sp = ed.split("Position:");
                                       sp = sp[1].split(",");
                                       // For Position:120.5,48 the splits give 120.5 and 48, so
                                       // the level sits at (120.5, 48).
                                       Vector2 pos = new Vector2(Float.parseFloat(sp[0]), Float.parseFloat(sp[1]));
                                       // levelIndex runs across all planets, so the third level
                                       // read overall gets 3; k is only the position within this
                                       // group.
                                       levelGroup.addLevel(k, levelIndex, pos, nameLoad, nameShow);
                                       levelIndex++;
                                   }
                               }
                           }
                       }
                   }

               }
           }
       }catch (FileNotFoundException e) {
           GDX.Show("FILENot" + e);
           e.printStackTrace();
       } catch (IOException e) {
           GDX.Show("Not");
           e.printStackTrace();
       } finally {
           // Catching Throwable also absorbs the NullPointerException raised when the reader was
           // never opened.
           try {
               buffer.close();
           } catch (Throwable ignored) {
           }
       }
    }

    void loadPlanets() {
    FileHandle file = Gdx.files.internal("data/PlanetMap.txt");
    BufferedReader buffer = null;
        try {
        buffer = new BufferedReader(file.reader());
        String ed;
        this.countPlanet = Integer.parseInt(buffer.readLine());
        for (int i = 0; i < countPlanet; i++) {
            ed = buffer.readLine();
            // Each record is five lines: Planet, FromAsset:, -DataImage:, -DataImageGlow: and
            // -Star:. A line other than Planet still uses up one of the countPlanet passes, so
            // planets can end up shorter than countPlanet.
            if (ed.equals("Planet")) {
                ed = buffer.readLine();
                String[] sp = ed.split("FromAsset:");
                // FromAsset:true-packA-listA splits into true, packA and listA for fromAsset,
                // package name and list name.
                sp = sp[1].split("-");
                boolean fromAsset = Boolean.parseBoolean(sp[0]);
                String NamePackage = sp[1];
                String NameList = sp[2];
                ed = buffer.readLine();
                sp = ed.split("-DataImage:");
                String dataImage = sp[1];
                ed = buffer.readLine();
                sp = ed.split("-DataImageGlow:");
                String dataImageGlow = sp[1];
                ed = buffer.readLine();
                sp = ed.split("-Star:");
                int star = Integer.parseInt(sp[1]);
                // i is stored as the planet's index and picks its background atlas name in
                // Planet.unloadAtlas.
                Planet planetMap = new Planet(i,dataImage,dataImageGlow, star, fromAsset,NamePackage,NameList);
                planets.add(planetMap);
            }
        }

        } catch (FileNotFoundException e) {
        e.printStackTrace();
        } catch (IOException e) {
        e.printStackTrace();
        }
        finally {
        try {
            buffer.close();
        } catch (Throwable a){}
        }
    }

    public ArrayList<Planet> getPlanets(){
        return planets;
    }

    /**
     * Sums GameProgress.getCollectAllStar for indices 0 to countPlanet-1, caches the sum in
     * totalStar and returns it; GameProgress.instance must already be set.
     */
    public int countTotalLevels() {
        int total = 0;
        for(int i = 0; i < countPlanet; i++) {
            total += GameProgress.instance.getCollectAllStar(i);
        }
        totalStar =total;
        return total;
    }

    public int getLevelCounter() {
        return levelIndex;
    }

    /**
     * Planets whose pack is not yet downloaded do nothing in unloadAtlas.
     */
    public void refreshAll() {
        for(int i = 0; i < getPlanets().size(); i++) {
            getPlanets().get(i).unloadAtlas();
        }

    }
}
