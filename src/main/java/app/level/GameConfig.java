/*
 * Holds game-wide settings as public static fields: screen and tile sizes, animation frame
 * numbers, animation-name suffixes, path names, and the asset names used for hazards, enemies and
 * bosses. Nothing here is computed; other code reads the fields directly. Every field except
 * sawNames, pathMoverSkins and flameNames is non-final, so any code can reassign it at runtime.
 */
package app.level;

public class GameConfig {

      /**
       * With 80 by 80 tiles, a 1680 by 960 screen holds 21 columns and 12 rows.
       */
      public static int screenWidth = 1680;
      public static int screenHeight = 960;

      public static int tileWidth = 80;
      public static int tileHeight = 80;

      public static int frameWidth = 18;
      public static int frameCount = 75;
      public static int frameHeight = 18;
      public static int spriteHeight = 120;

      public static int spriteCount = 9;

      /**
       * suffixJump and suffixJumpAlt both hold "_Jump", so a name built from either suffix is the
       * same string.
       */
      public static String suffixIdle = "_Idle";
      public static String suffixWalk = "_Walk";
      public static String suffixClimb = "_Climb";
      public static String suffixSwim = "_Swim";
      public static String suffixJump = "_Jump";
      public static String suffixJumpAlt = "_Jump";
      public static String suffixThrow = "_Throw";
      public static String suffixDie = "_Die";

      /**
       * pathStartEnd and pathEndStart hold the same two parts in reverse order.
       */
      public static String pathStartEnd = "S_B";
      public static String pathEndStart = "B_S";
      public static String dotPathName = "DotPath";
      public static String pathLineName = "path_line";
      
      /**
       * final fixes only the array reference, not its elements. pathMoverSkins refers to this same
       * array, so replacing an element here also changes it there.
       */
      public static final String[] sawNames = new String[] {
      "saw",
      "saw2",
      "saw3",
      };

      /** The skins of a saw moving along a path (PathMover, "SawNew"): the saw names. */
      public static final String[] pathMoverSkins = sawNames;

      public static final String[] flameNames = new String[] {
      "flame_junmp",
      "pin_flame_2",
      };

      public static float defaultScale = 1.0f;
      
      public static String idleName = "Idle";
      
      public static String circleRockName = "circle_rock";
      public static String metalBoxName = "metal_box";
      
      /**
       * Unlike the final arrays above, this reference can be replaced with a whole new array.
       */
      public static String[] spikeNames = new String[] {
      "spikes_2",
      };
      
      public static String dinobayName = "dinobay";
      public static String alienBayName = "Alien_bay";
      public static String namName = "Nam";
      public static String pangolinName = "Pangolin";
      public static String lobsterName = "Lobster";
      public static String dinodiboName = "Dinodibo";
      public static String mantisName = "Mantis";
      public static String hermitName = "Hermit";
      public static String rockWallName = "rock_wall";
      
      public static String lanternfishName = "Lantsternfish";
      public static String alienBansungName = "Alien_bansung";
      public static String thodanName = "thodan";
      public static String penguinName = "Penguin";
      public static String eelName = "Eel";
      
      public static String bossPirateName = "Boss_pirate";
      public static String bossCrabName = "Boss_crab";
      public static String bossDinoExpName = "Boss_dino_exp";
      public static String bossGautrucName = "BOSS_gautruc";
      public static String bossGautrucChuongName = "BOSS_gautruc_chuong";
      public static String bossAlienExpName = "Boss_alien_exp";
}
