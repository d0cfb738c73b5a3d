/*
 * Holds the game's fixed data as static tables that other classes read by numeric position:
 * display strings, numeric tuning values, opponent names, menu descriptors, a sine table and
 * per-opponent tables. Nothing runs except the static initializers, which build opponentNames from
 * texts and derive the two sine constants from sineTable when the class loads. Fighter reads
 * values for stamina cost and punch damage, sineTable through its sine method, and LETHALDATA to
 * boost damage. Readers find entries only by position, so inserting or deleting an element shifts
 * every later index.
 */
package unnamed;

/**
 * All members are static. Java runs static initializers in textual order, so texts has to stay
 * above opponentNames, which reads it; moved below, texts would still be null and class loading
 * would fail.
 */
public class GameData {
	/** Strings and messages */
    public static String[] texts  = {
        "Rules",
        "The Game",
        "Punching",
        "Defense",
        "Scoring",
        "Skill Sets",
        "Online",
        "Mobile Persona",
        "",
        "\"You win by TKO!\"\n",
        "\"You lose by TKO!\"\n",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "The Game",
        "Tonight's main event is the fight for the White House! Compete in the presidential punch-out in \nBush v. Kerry \n\nMain Event:\n\nA single, 5-round, toe-to-toe bout with the opposing candidate. Each win counts towards the online Pugilist Poll. Go to www.games-publisher.example to find out if your candidate is winning!\n\nCampaign Mode:\n\nFight through 4 levels of political figures from the opposing party to reach the grand finale: The Presidential Punch-out.\nWin and you move on to the next level. Lose and you get one shot at a rematch. Lose again and it's back to Lobbying!\n\n\n",
        "Punching",
        "Your view is through the eyes of your candidate. Press the number keys or if you choose auto blocking press up and down on the D-pad to throw a punch. Signature moves are randomly assigned.\n1=far left jab\n2=radical left hook\n3=body shot\n5=flurry\n6=flurry\n0=far right cross\n9=conservative uppercut\n8=signature\nD-pad up= random punch\n\n\n\n",
        "Defense",
        "Use the D-pad to move your candidate left and right. Blocking is automatic but the following defensive strategies can be chosen between rounds.\n\nCover-up: Throwing a lot of punches will be tough since you'll be protecting your assets most of the time.\n\nStraightline: Avoid enlisting much defense in order to roam freely and attack aggressively.\n\nDodge: Good all around defense which allows for an effective offense. A moderate platform on which to fight.\n\nUse D-pad: Control your own defense by pressing Down on the D-pad.\n\n\n\n",
        "Scoring",
        "The 10-point must system is used. At the start of every round, each politician starts with 10 points. The winner of the round (based on total punches landed) keeps the 10 points, and the loser of the round loses a point and gets 9 points. Bonuses include punches landed, knockdowns and knockouts.\n\n\n\n",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "Quick Guide:",
        "Shift your Position:\nD-pad = left/right\n\nATTACKS\n1= far left jab\n2= radical left hook\n3= body shot\n5= flurry\n6= flurry\n0= far right cross\n9= conservative uppercut\n8= signature\nD-pad up= random punch\n\nDEFENSE\n\"Straightline\" = minimal\n\"Dodging\" = average\n\"Covering-up\" = aggressive\n\"Use D-pad\" = manual defense\n\nTIME\nEach round is 60 seconds.",
        "Campaign Mode",
        "Skill Level",
        "Intern",
        "Staffer",
        "Candidate",
        "\n\nCandidate:\n",
        "\n*************",
        " Level",
        "Defensive Strategy",
        "Straightline",
        "Dodging",
        "Covering-up",
        "D-pad Defense",
        "You: ",
        "\nOpponent: ",
        "\nRounds won: ",
        "\n\n**Head shots**",
        "\nThrown: ",
        "\nLanded: ",
        "\n\n**Body shots**",
        "\nThrown: ",
        "\nLanded: ",
        " pts",
        "Fight over",
        "\nUnanimous!",
        "\nThis bout is a draw!\n",
        "\nSplit decision!",
        "\nYou win!",
        "\nYou lose!",
        "\n\n**Rounds**",
        "\nWon: ",
        "\n\n**Total**\n",
        "\n\n**Bonus pnts**",
        "\nLanded: ",
        "\nKnock downs: ",
        "\nKO: ",
        "Skill Level",
        "Intern",
        "Staffer",
        "Candidate",
        "",
        "",
        "",
        "Rematch?",
        "The Campaign can't end this way...how about a rematch? Select OK to accept - NO to decline.",
        "He's agreed to fight you again.  Do you accept the challenge? Select OK to accept - NO to decline.",
        "How about another shot at it?  Do you want a rematch?  Select OK to fight again - NO to decline.",
        "The Campaign can't end this way...how about a rematch? Select OK to accept - NO to decline.",
        "Next Opponent?",
        "Congratulations!  You've moved up the political ranks with that victory.  Ready to take on the next challenger?",
        "",
        "",
        "",
        "**Score**",
        "",
        "John Kerry",
        "John Edwards",
        "Al Gore",
        "Ted Kennedy",
        "Bill Clinton",
        "George Bush",
        "Dick Cheney",
        "Donald Rumsfeld",
        "John Ashcroft",
        "George Bush Sr.",
        " ",
        "",
        "",
        "",
        "",
        "**Round Points**\n",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "You lose by KO!\n",
        "You win by KO!\n",
        "Round ",
        "Unanimous!\n",
        "Draw!\n",
        "Split decision!\n",
        "You win against \n",
        "You lose to \n",
        "Final Ballot",
        "\n*************",
        "- ",
        "Campaign Mode",
        "\n",
        "",
        "",
        "",
        "Rnd ",
        "ROUND",
        "1:0",
        "1:"," :0"," :",
        "",
        "- 1 -",
        "- 2 -",
        "- 3 -",
        "- 4 -",
        "",
        "",
        "\"One...\"",
        "\"Two...\"",
        "\"Three...\"",
        "\"Four...\"",
        "\"Five...\"",
        "\"Six...\"",
        "\"Seven...\"",
        "\"Eight...\"",
        "\"Nine...\"",
        "\"Ten...\"",
        "\"You're OUT!\"",
        "\"Bush-whacked!\"",
        "\"Kerry KO!\"",
        "\"FIGHT!\"",
        "Another loss!",
        "Election Over\nYou lose!Sorry...better luck next time.  Select OK to fight again -NO to decline.",
        "Election Over",
        "Winner!",
        "Victory!",
        "You Win!",
        "Tap 0 to get up!",
        "Start Game",
        "Continue",
        "New Game",
        "",
        "",
        "",
        "- 1 -",
        "- 2 -",
        "- 3 -",
        "- 4 -",
        "- 5 -",
        "- 6 -", 
        "Don't be upset...there is always the Senate!",
        "Tough loss...try again in 4 years??",
        "It's probably for the best...you've gotta be tough to run the country!",
        "Let us hope you are good at verbal jabs!",
        "Congratulations...you won!",
        "Way to go...you won!",
        "Congratulations!  You're the winner!"
    };
	
	/**
	 * Tuning values read by index. values[6] and values[29] set a missed punch's stamina cost (20 plus
	 * 2 per rand step), and values[10] to values[14] hold punch damage per combo stage.
	 */
	public static int[] values = {
        30, 50, 100, 2, 25, 75, 20, 15, 0, 5, 30, 35, 30, 33, 40, 300, 4, 60, 20, 12, 3, 45, 20, 2,
        0, 100, 5, 2, 2, 2, 1, 2, 10, 15, 20
    };
	/**
	 * Built from texts when the class loads, so changing or removing a texts entry
	 * shifts these too. The empty texts strings keep later indices in place.
	 */
	public static String[] opponentNames = {
        texts[95],
        texts[96],
        texts[97],
        texts[98],
        texts[99],
        texts[105],
        texts[100],
        texts[101],
        texts[102],
        texts[103],
        texts[104],
        texts[105]
    };
    
    /**
     * Fifteen entries, each between 1 and 9.
     */
    public static short[] params = {
        9,
        7,
        8,
        4,
        3,
        3,
        9,
        1,
        8,
        4,
        8,
        9,
        7,
        3,
        1
    };
	
    /**
     * Entry i holds i, so indexing this table returns the index itself.
     */
    public static short[] digits = {
        0,
        1,
        2,
        3,
        4,
        5,
        6,
        7,
        8,
        9
    };
    
    /** Menus for showTextList: {title index in texts, title plus item count}. */
    public static short[] defenseTexts = { 
        48, 
        5 
    };
    /**
     * Covers texts 41 to 44: the skill title and its three levels.
     */
    public static short[] skillTexts = { 
    	41,
        4
    };
    
    /**
     * Covers texts 0 to 4: the rules title and the four topics after it.
     */
    public static short[] rulesTexts = {
        0,
        5
    };

    /**
     * Covers texts 169 to 171, with 169 in the title slot and 170 and 171 after it, so any text
     * inserted before 169 shifts this menu.
     */
    public static short[] startTexts = {
        169,
        3
    };
	
	/**
	 * Sine table over one full period, scaled to -100..100.
	 * Sampled by Fighter.sine with an index from 0 to sineTable.length - 1.
	 */
	public final static short[] sineTable = new short[] {
		0, 5, 16, 21, 31, 36, 45, 50, 59, 63, 
		71, 74, 81, 84, 89, 91, 95, 97, 99, 99, 
		100, 100, 99, 98, 95, 93, 89, 87, 81, 78, 
		71, 67, 59, 54, 45, 41, 31, 26, 16, 10, 
		0, -5, -16, -21, -31, -36, -45, -50, -59, -63, 
		-71, -74, -81, -84, -89, -91, -95, -97, -99, -99, 
		-100, -100, -99, -98, -95, -93, -89, -87, -81, -78, 
		-71, -67, -59, -54, -45, -41, -31, -26, -16, -10
	};// size = 80
    
    /**
     * With 80 entries this is 39, and sinePeriod is 79, the largest index sine can produce.
     */
    public final static int sineHalfPeriod = (sineTable.length - 1) / 2;

	/**
	 * Derived from the table length, so resizing sineTable updates it with no other change;
	 * Fighter.sine computes the same value itself.
	 */
	public final static int sinePeriod = (sineTable.length - 1);
    
    /**
     * Both flags are mutable statics, shared by every reader in the program.
     */
    public static boolean MUSIC = true, cheatsEnabled = false;
	
    /**
     * One entry per opponentIndex 0..9, giving the combo stage that deals 7/4 damage to that
     * opponent. -1 never matches, since landPunch only runs for stages other than -1.
     */
    public static short[] LETHALDATA
    	= new short[] { 6, 6, 4, 1, 3, -1, 3, 1, 7, -1 };
    /**
     * Ten entries, the same length as LETHALDATA, each 0, 1 or 2.
     */
    public static short[] NDTIMINGDATA
        = new short[] { 0, 1, 2, 0, 1, 1, 2, 2, 1, 0 };
}
