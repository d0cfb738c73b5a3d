/*
 * Runs a phone game's menus and its match flow as a state machine keyed by the screen number in
 * currentScreen. onCommand turns each command into a new LCDUI List or Form plus a setScreen call,
 * while timed steps go through transition, which updateFrame counts down before calling advance;
 * advance and handleState then route on the current screen. Match statistics are kept in paired
 * player and opponent fields: tallyRound scores each round, and showMatchResult totals the match
 * and moves the career level. saveSettings and loadSettings map that progress onto
 * HiScoreStore.highScores with a 1000 offset. The constructor must run before any show method,
 * because those methods use the static display, listener, midlet and commands it sets.
 */
package unnamed;

import com.ixvovio.games.GameMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Most state is public or static so that other game classes can read and change it directly;
 * static fields are shared by every instance.
 */
public class ElectionController
{
	/* Encapsulates the timeline of "Screens", core and related logic */
	private HttpClient session = new HttpClient(1, (byte) 0, (byte) 5, (byte) 1, 43, (byte) 1, 11, "sioux", "live");

	/**
	 * The poll thread writes these two counts and showNationalPolls reads them.
	 */
	private static int bushPolls = 0;
	private static int kerryPolls = 0;
	
	/* poll state */
	public volatile boolean cancelled;
	/**
	 * When false, the next poll thread only fetches results and then sets this back to true, so
	 * only the poll started from the More menu skips sending a vote.
	 */
	public boolean announceVote = true;
	/**
	 * True after showMainMenu and false after showMatchResult. It selects the connecting message
	 * and decides whether screens 51 and 92 return to the More menu or to the main menu.
	 */
	private static boolean pollMode = true;
	/**
	 * Set when the player resumes a saved game on screen 80, so that Cancel on screens 70 and 71
	 * goes back to the resume prompt and not to side selection.
	 */
	private static boolean settingsLoaded = false;
	/* constants */
	public final int fps = 60;
	public int score;
	public final boolean debugMode = false;
	/**
	 * Row picked on screen 70. It selects the lineup header GameData.texts[77 + candidateIndex]
	 * and is saved in highScores slot 4.
	 */
	public int candidateIndex;
	public static int bushRounds;				/*-->> Bush round wins	*/
	public static int kerryRounds;				/*-->> Kerry round wins	*/
	public Random random = new Random(System.currentTimeMillis());
	/**
	 * True only while the resume prompt (screen 80) is about to be shown in place of side
	 * selection.
	 */
	public boolean offerContinue;
	public boolean firstLineup = true;
	public boolean swapSides;
	/**
	 * Set when side row 1 is chosen, and sideChoice becomes 0 for that row. On resume it is
	 * rebuilt as sideChoice == 0, so the two fields stay paired.
	 */
	public boolean playingBush;
	/**
	 * Set when main menu row 0 is chosen. Quick matches are fixed at level 1, skip the lineup and
	 * last five rounds.
	 */
	public boolean quickMatch;
	public boolean confirmQuit;
	public boolean shownResult;
	/**
	 * Math.abs of nextInt() % 4 is in 0..3, because the remainder lies in -3..3. The value is
	 * saved in highScores slot 5.
	 */
	public int opponentIndex;
	public boolean playerWinning;
	/**
	 * Rows 0 to 2 of the strategy list on screen 72 set this directly; row 3 sets it to 0 and
	 * turns on fastMode.
	 */
	public int difficulty;
	public boolean fastMode;
/**
 * Used to keep track of match stats/totals
 */ 
	public int playerSum;
	public int opponentSum;
	/**
	 * Sum of the per-round 10-point scores over the match, added to in tallyRound.
	 */
	public int playerRoundTotal;
	public int opponentRoundTotal;
	public int playerWins;
	public int opponentWins;
	/**
	 * Score for the current round only. tallyRound recomputes it from 10 each round.
	 */
	public int playerPoints;
	public int opponentPoints;
	/**
	 * Throw and land counters for one round. tallyRound reads them and then zeroes them.
	 */
	public int playerHeadThrown;
	public int opponentHeadThrown;
	public int playerHeadLanded;
	public int opponentHeadLanded;
	public int playerBodyThrown;
	public int opponentBodyThrown;
	public int playerBodyLanded;
	public int opponentBodyLanded;
	/**
	 * Landed blows added up over the whole match and added to the total in showMatchResult.
	 */
	public int playerLandedPoints;
	public int opponentLandedPoints;
	public int playerKnockdownPoints;
	public int opponentKnockdownPoints;
	public int playerKnockoutPoints;
	public int opponentKnockoutPoints;
	/**
	 * Deductions applied by tallyRound and cleared once they are used.
	 */
	public int playerDeductions;
	public int opponentDeductions;
	/**
	 * Zero-based round number, cleared by clearStats. beginBattle uses it to index an eight-entry
	 * recovery table, and a match ends after round index 2, or 4 at level 1.
	 */
	public int roundIndex;
	public boolean noSavedGame;				/*-->> True if no saved game could be loaded */
	public boolean musicOn = true;
	public boolean sfxOn = true;

	/**
	 * updateFrame checks gameView.state only while this is true and no transition is counting
	 * down.
	 */
	public boolean awaitingRound;
	public boolean knockout;
	public boolean tko;
	/**
	 * Read by showMatchResult only when knockout is set, to pick the side that lost.
	 */
	public boolean playerKnockedOut;
	
	public int comboCount;
	public boolean isRematch;
	
	/**
	 * Set at the start of round 0: 360 at level 1, 240 otherwise.
	 */
	public int timeLimit;
	public int elapsedTime;
	public int hitCounter;
	public int missCounter;
	
	/**
	 * Computed in setupRound as (currentLevel - 1) + 5 when playingBush. For example, level 3 with
	 * playingBush gives 7. It indexes GameData.digits and the meter frames.
	 */
	public int levelIndex;
	public int levelDigit;
	public int previousLevelIndex;
	
	/* text field */
	public TextField nameField = null;

	  /* lineup, game settings */
	public final short noSelection = 5;
	/**
	 * setLevel rewrites this each time it is called. Entries other than noSelection index
	 * opponentNames within the chosen side's block of six.
	 */
	public short[] lineupOrder = { 0, 1, 2, 3, 4, 5 };
	public final int lineupSize = lineupOrder.length;
	public final int lastLineupIndex = lineupOrder.length - 1;
	public int currentLevel = 5;				/*-->> Currently selected opponent level */
	public static String lastMessage = null;
	public static String playerName = null;		/*-->> The name the player uses for the match as displayed in various screens */
	public static int sideChoice;				/*-->> 0 = Bush side, 1 = Kerry side */
	public static boolean resumeFlag;
	
	/* User Interface */
	public static int currentScreen;		
	public static int previousScreen;			/*-->> Screen shown before the current one */
	public static Command cmdSelect;
	public static Command cmdRetry;
	public static Command cmdQuit;
	public static Command cmdStart;
	public static Command cmdNo;
	public static Command cmdNext;
	public static Command cmdAbort;
	public static Command cmdMenu;
	public static Command cmdCancel;
	public static Command cmdNone;
	public static CommandListener commandListener;
	public static Display display;
	public TextField nameInput = null;
	public static GameMIDlet midlet;
	public static HiScoreStore settings;

	public int pendingTicks; // frames left before the pending transition fires
	public boolean resultReady; // set when the pending transition may proceed
	/**
	 * Monitor guarding resultReady and the screen fields. It is a different object from this,
	 * which transition and updateFrame lock.
	 */
	public Object lock = new Object();
	public int retryLimit = 8;
	/**
	 * setPendingDelay maps this value to a single tick, so the transition fires on the next
	 * updateFrame.
	 */
	public final int infiniteWait = 9999;
		
	/**
	 * The listener is cast to GameMIDlet, so it must be one. cmdSelect and cmdNext share text and
	 * type, and onCommand tells them apart only by identity.
	 */
	public ElectionController(CommandListener listener, Display display)
	{
		// These assignments write static fields, so constructing a second controller would replace
		// them for all code that uses them.
		ElectionController.commandListener = listener;
		ElectionController.display = display;
		midlet = (GameMIDlet) listener;
		// HiScoreStore receives this controller. Its static highScores array is the storage used
		// by loadSettings, saveSettings and showScores.
		settings = new HiScoreStore(this);
		cmdSelect = new Command(StringTable.texts[87], Command.OK, 1);
		cmdMenu = new Command(StringTable.texts[83], Command.SCREEN, 2000);
		cmdNext = new Command(StringTable.texts[87], Command.OK, 1);
		cmdStart = new Command(StringTable.texts[86], Command.SCREEN, 2000);
		cmdNone = new Command(StringTable.texts[89], Command.SCREEN, 2000);
		cmdRetry = new Command(StringTable.texts[98], Command.SCREEN, 2000);
		cmdNo = new Command(StringTable.texts[85], Command.BACK, 2000);
		cmdQuit = new Command(StringTable.texts[81], Command.EXIT, 1);
		cmdCancel = new Command(StringTable.texts[84], Command.BACK, 2000);
		cmdAbort = new Command(StringTable.texts[88], Command.EXIT, 2000);
	}

	/**
	 * Resets the HTTP client once and drops it; a second call finds null and does nothing.
	 */
	public void releaseSession()
	{
		if(session != null)
		{
			session.reset();
			session = null;
		}
	}
	
	
	/**
	 * Handle command events passed from display system
	 * @param cmd Command instance emitting the event
	 * @param dis The displayable on duty
	 */
	public
	void onCommand(Command cmd, Displayable dis)
	{		
		// Select and cmdSelect both act on the highlighted entry. cmdSelect is only added to Lists,
		// so the cast holds for it.
		if (cmd == List.SELECT_COMMAND || cmd == cmdSelect)
		{
			StringBuffer buf = null;
			// The selected row is read before the switch, so every List screen below acts on the
			// same index.
			int index = ((List) dis).getSelectedIndex();

			switch (currentScreen)
			{
			// Main menu. Row 0 is quick match, row 1 career, row 2 options, row 3 the More submenu
			// (remapped to 7 below) and row 4 the about box.
			case 25:
				quickMatch = (index == 0) ? true : false;

				if (index == 3)
				{
					index = 7;
				}

				switch (index)
				{
				case 0:
				case 1:
					offerContinue = false;

					// The resume prompt (screen 80) is offered only for item 1 when no result has
					// been shown and a saved game was found.
					if (!shownResult && !noSavedGame && index != 0)
					{
						loadSettings(false);
						offerContinue = true;
					}
					else
					{
						if (playerName == null)
							playerName = new String("Player");

						score = 0;
						offerContinue = false;
					}

					// Slot 9 falls to 0 once the last opponent is beaten, because showMatchResult
					// lowers the level down to 0. A new game then restarts the ladder at level 5
					// with no resume offer.
					if (GameData.values[9] == 0)
					{
						GameData.values[9] = 5;
						currentLevel = 5;
						score = 0;
						offerContinue = false;
					}

					// Both sides' statistics are cleared before either path continues, so a
					// resumed game also starts with a fresh match.
					resetRound();

					if (offerContinue)
					{
						showTextList(GameData.startTexts, cmdCancel);
						setScreen(80);
					}
					else
						showSideSelect();
					break;
				case 2:
					showStringList(StringTable.optionsTexts, cmdCancel);
					setScreen(58);
					break;
				case 3:
				case 4:
					showAbout();
					break;
				case 7:
					showStringList(StringTable.moreTexts, cmdCancel);
					setScreen(91);
					break;
				default:
					break;
				}
				break;
			case 30:
				// Each rules topic uses two consecutive texts, a title and a body. For example,
				// row 2 shows texts[24] with texts[25].
				createFormWithCommand(GameData.texts[20 + index * 2], asText(GameData.texts[20 + index * 2 + 1]), cmdCancel);
				setScreen(35);
				break;
			// Confirm-main-menu list. Row 0 goes to the main menu; row 1 returns to whichever of
			// the main menu (25) or pause (57) was recorded in previousScreen.
			case 33:
				switch (index)
				{
				case 0:
					showMainMenu();
					break;
				case 1:
					switch (previousScreen)
					{
					case 25:
						showMainMenu();
						break;
					case 57:
						showPauseMenu();
						setScreen(57);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			case 58:
				switch (index)
				{
				case 0:
					showStringList(StringTable.musicTexts, cmdCancel);
					setScreen(13);
					break;

				case 1:
					showStringList(StringTable.effectsTexts, cmdCancel);
					setScreen(79);
					break;
				default:
					break;
				}
				break;
			// Confirm-exit list. Row 0 shuts the midlet down; row 1 returns the same way as screen
			// 33.
			case 62:
				switch (index)
				{
				case 0:
					midlet.shutdown();
					break;
				case 1:
					switch (previousScreen)
					{
					case 25:
						showMainMenu();
						break;
					case 57:
						showPauseMenu();
						setScreen(57);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;

			case 70:
				// A career game shows the lineup next; a quick match goes straight to the help
				// form on screen 4, whose Next leads through advance to the strategy list.
				candidateIndex = index;
				if (!quickMatch)
				{
					showLineup();
					setScreen(71);
				}
				else
				{
					createFormWithCommands(GameData.texts[38], asText(GameData.texts[39]),
							cmdNext, cmdCancel);
					setScreen(4);
				}
				break;

			case 13:
			{
				musicOn = (index == 0) ? true : false;

				// 1000 has bits 0 and 1 clear, so the music flag gives 1001. The sound-effects bit
				// that loadSettings tests with &2 is kept.
				int val = 1000;
				if(musicOn) val|=1;
				if(sfxOn) val|=2;
				
				HiScoreStore.highScores[3]=val; 
				
				if (isRematch)
				{
					showStringList(StringTable.optionsTexts, cmdCancel);
					setScreen(58);
				}
				else
				{
					showStringList(StringTable.optionsTexts, cmdCancel);
					setScreen(58);
				}
				break;
			}

			case 79:
			{
				sfxOn = (index == 0) ? true : false;

				// Same slot as the music choice. Here the sound-effects flag gives 1002 and the
				// music bit is kept.
				int val = 1000;
				if(musicOn) val|=1;
				if(sfxOn) val|=2;
				
				HiScoreStore.highScores[3]=val; 
				
				if (isRematch)
				{
					showStringList(StringTable.optionsTexts, cmdCancel);
					setScreen(58);
				}
				else
				{
					showStringList(StringTable.optionsTexts, cmdCancel);
					setScreen(58);
				}
				break;
			}

				
			case 57:
				// pause
				isRematch = false;
				// The index is shifted so that the pause rows are numbered from 1: resume,
				// options, help, main menu, exit.
				index++;

				switch (index)
				{
				case 1:
					if (currentScreen != 32)
					{
						// Restores the game view and redraws it before play resumes on screen 32.
						midlet.restoreView(true);
						setScreen(32);
						midlet.gameView.refresh();
						midlet.gameView.redraw();
						midlet.gameView.refresh();
					}
					break;
				case 2:
					// isRematch tells handleCancel to return to the pause menu when the options
					// screen is cancelled.
					isRematch = true;
					showStringList(StringTable.optionsTexts, cmdCancel);
					setScreen(58);
					break;
				case 3:
					createFormWithCommand(GameData.texts[38], asText(GameData.texts[39]), cmdNext);
					setScreen(4);
					break;
				case 4:
					confirmMainMenu();
					break;
				case 5:
					confirmExit();
					break;
				default:
					break;
				}
				break;
			case 80:
				// Both choices reset the match statistics first. Row 0 restores saved progress,
				// sound flags included, and rebuilds playingBush from the saved side. Row 1 starts
				// over at level 5 with zero score.
				resetRound();

				switch (index)
				{
				case 0:
					settingsLoaded = true;
					loadSettings(true);
					sideChoice = GameData.values[24];
					playingBush = (sideChoice == 0) ? true : false;
					initPlayerName();

					showLineup();
					setScreen(71);
					break;

				case 1:
					settingsLoaded = false;
					confirmQuit = false;
					playerName = null;
					playerName = new String("Player");

					score = 0;
					GameData.values[9] = 5;
					currentLevel = 5;

					showSideSelect();
					break;
				default:
					break;
				}
				break;
				
			case 90: // select side
				// Row 0 gives sideChoice 1 with playingBush false; row 1 gives sideChoice 0 with
				// playingBush true. The side is also stored in GameData.values[24] for saving.
				playingBush = swapSides = (index == 1) ? true : false;
				sideChoice = 1 - index;
				opponentIndex = Math.abs(random.nextInt() % 4);

				GameData.values[24] = sideChoice;
				initPlayerName();
				// A quick match always faces level 1; a career game continues from the level
				// stored in GameData.values[9].
				if (quickMatch)
					currentLevel = 1;
				else
					currentLevel = GameData.values[9];

				showTextList(GameData.skillTexts, cmdCancel);
				setScreen(70);
				break;
			case 91:	
				switch(index)
				{
				case 0:
					showTextList(GameData.rulesTexts, cmdCancel);
					setScreen(30);
					break;
				case 1:
					// settings.load refreshes highScores before the totals are shown, and its
					// result is passed through to showScores.
					boolean showPending=settings.load();
					showScores(showPending);
					setScreen(51);
					break;
				case 2: //poll
					{
					// Clearing announceVote makes this poll only read the results. setScreen(93)
					// comes before the form so that Abort, which acts only on screen 93, can set
					// cancelled.
					announceVote=false;
					setScreen(93);
					showConnecting();
					
					cancelled = false;
				
					// cancelled is checked between the network steps, so an abort stops further
					// calls. The results or error form is shown only while screen 93 is still
					// current, and any Throwable, network failures included, leads to the error
					// form.
					Thread t = new Thread()
					{
						public void run()
						{
							try
							{	
								if(cancelled) return;
								
								int pollIndex = 1;
							
								if(cancelled) return;
								
								PollSync poll = new PollSync(session); 
								
								if(cancelled) return;
								
								if(announceVote)
								{
									poll.sendVote(playingBush ? "Bush" : "Kerry", pollIndex);
								}
								else announceVote=true;
								
								if(cancelled) return;
								
								poll.fetchResults(pollIndex);							
								
								bushPolls = poll.getBushVotes();
								kerryPolls = poll.getKerryVotes();
								
								if (cancelled) return;
								if(currentScreen==93)
									showNationalPolls();
							}
							catch(Throwable t)
							{	
								if(currentScreen==93)
									showNetworkError();	
							}
						}
					};
					new Thread(t).start();
					break;
					}
				case 3:			
					createFormWithCommands(StringTable.texts[42], asText(StringTable.texts[43])+StringTable.texts[102],cmdRetry,cmdCancel);
					setScreen(28);				
					break;
				default:
					break;
				}
				break;
				
			case 72:
			{
				// Rows 0 to 2 set the difficulty; row 3 plays in fast mode at difficulty 0. Any
				// other index leaves both unchanged.
				switch (index)
				{
				case 0:
				case 1:
				case 2:
				case 3:
					if(index<3)
					{
						difficulty = index;
						fastMode = false;
					}
					else
					{
						difficulty = 0;
						fastMode = true;
					}
					break;
				default:
					break;
				}

				String message = null;

				// The opponent name comes from texts[currentLevel + 94] when playingBush,
				// otherwise + 99. For example, level 3 with playingBush gives texts[97]. Level 1
				// gets a different closing line.
				if(currentLevel==1)
				{
					buf = new StringBuffer("\n   " + shortName(playerName) + " vs. "
							+ shortName(GameData.texts[currentLevel + (playingBush ? 94 : 99)]));
				
					buf.append("\n\nPunch your Vote!\nVisit www.pollgame.example for results.");
				
					message = buf.toString();			
				}
				else
				{
					buf = new StringBuffer("\n   " + shortName(playerName) + " vs. "
							+ shortName(GameData.texts[currentLevel + (playingBush ? 94 : 99)]));
				
					buf.append("\n\nDebating is for sissies...\nLet's get it on!");
				
					message = buf.toString();
				}
				createForm(GameData.texts[172], message);
				// Delay 1 becomes 2 frames. updateFrame then calls advance, whose case 81
				// starts the battle.
				transition(81, 1);

				midlet.gameView.refresh();
				midlet.startTimer();
				midlet.gameView.refresh();
				break;
			}

			default:
				break;
			}
		}
		else if (cmd == cmdRetry)
			handleRetry(currentScreen);
		else if (cmd == cmdNext)
		{

			switch (currentScreen)
			{
			case 94:
				cancelled = true;
				showMainMenu();
				break;
			default:
				// The flag is set and then consumed under lock, so one press runs advance once. If
				// resultReady is already true, the press does nothing.
				if (!resultReady)
				{
					resultReady = true;

					if (consumeResult())
					{
						advance();
					}
				}
				break;
			}
		}
		else if (cmd == cmdMenu)
		{
			// Pauses only when not already paused: it stops the view and the timer and then shows
			// the pause list.
			if(currentScreen!=57)
			{
				setScreen(57);
				midlet.gameView.halt();
				midlet.stopTimer();
				showPauseMenu();	
			}
		}		
		else if (cmd == cmdCancel || cmd == cmdNo)
		{
			// Cleared before dispatch so that only the continue prompt (case 23) can leave it set.
			confirmQuit = false;

			switch (currentScreen)
			{
			case 4:
				if (quickMatch)
				{
					showTextList(GameData.skillTexts, cmdCancel);
					setScreen(70);
				}
				else
				{
					setScreen(71);
					showLineup();
				}
				break;

			case 13:
			case 79: // sound settings -> options
				showStringList(StringTable.optionsTexts, cmdCancel);
				setScreen(58);
				break;

			case 23: // player quits
				// A loss followed by No on the continue prompt leaves confirmQuit set. advance and
				// handleState case 76 read that as the end of the career and reset the level to 5.
				if (!playerWinning) confirmQuit = true;
				if (midlet.gameView != null)
				{
					midlet.gameView.halt();
				}
				showMainMenu();
				setScreen(25);
				break;

			case 27:
			case 30:
				showStringList(StringTable.moreTexts, cmdCancel);
				setScreen(91);
				break;

			case 35:
				showTextList(GameData.rulesTexts, cmdCancel);
				setScreen(30);
				break;

			case 70:
				// Only cmdCancel leaves this screen, not cmdNo.
				if (cmd == cmdCancel)
				{
					if (quickMatch)
						showSideSelect();
					else
					{
						if (settingsLoaded)
						{
							showTextList(GameData.startTexts, cmdCancel);
							setScreen(80);
						}
						else
						{
							showStringList(StringTable.sideTexts, cmdCancel);
							setScreen(90);
						}
					}
				}

				break;

			case 71:
				if (settingsLoaded)
				{
					showTextList(GameData.startTexts, cmdCancel);
					setScreen(80);
				}
				else
				{
					showTextList(GameData.skillTexts, cmdCancel);
					setScreen(70);
				}
				break;

			case 72:
				createFormWithCommands(GameData.texts[38], asText(GameData.texts[39]), cmdNext, cmdCancel);
				setScreen(4);
				break;

			case 80:
				showMainMenu();
				setScreen(25);
				break;

			case 90:
			case 91:
				showMainMenu();
				setScreen(25);
				break;

			default:
				handleCancel(currentScreen);
				break;
			}
		}
		else if (cmd == cmdQuit)
		{
			confirmExit();
		}
		else if (cmd == cmdAbort)
		{
			switch (currentScreen)
			{
			// Setting cancelled first keeps the poll thread from replacing the main menu once it
			// finishes.
			case 93:
				cancelled = true;
				showMainMenu();
				break;
			default:
				showMainMenu();
				break;
			}
		} 
		else if (cmd == cmdStart)
		{
			showRoundIntro();
		}
	}

	/**
	 * Stops the timer and the view. If the view is in state 2, it goes back to state 1 with the
	 * fighter and effects reset. The strategy list is shown without a back command.
	 */
	public void showRoundIntro()
	{
		midlet.stopTimer();
		midlet.gameView.halt();

		if(midlet.gameView.state == 2){
			midlet.gameView.state = 1;
			midlet.gameView.fighter.reset();			
			midlet.gameView.effects.clear();
		}

		showTextList(GameData.defenseTexts, cmdNone);
		setScreen(72);	
	}

	/**
	 * Slot layout: 0 level, 1 side, 2 score, 3 sound bits, 4 candidate, 5 opponent, 6 and 7 round
	 * wins. Each is stored plus 1000, so a saved level of 3 reads 1003. The sound flags are
	 * applied only when flags is true.
	 */
	public void loadSettings(boolean flags)
	{	
	    currentLevel = HiScoreStore.highScores[0]-1000;
		GameData.values[9] = currentLevel;		
		GameData.values[24] = (HiScoreStore.highScores[1]-1000);
		score = HiScoreStore.highScores[2]-1000;

		if (flags) {
			musicOn 	= (HiScoreStore.highScores[3] & 1) == 1; 
			sfxOn 		= (HiScoreStore.highScores[3] & 2) == 2;
		}

		candidateIndex = HiScoreStore.highScores[4] -1000;
		opponentIndex = HiScoreStore.highScores[5] -1000;
		bushRounds = HiScoreStore.highScores[6] -1000;						/* bush round wins */
		kerryRounds = HiScoreStore.highScores[7] -1000;						/* kerry round wins */
	}

	/**
	 * Mirror of loadSettings. currentLevel is copied to GameData.values[9] first, so slot 0 and
	 * the game data agree. Slot 3 is rebuilt from the current sound flags.
	 */
	public void saveSettings()
	{
		GameData.values[9] = currentLevel;
		HiScoreStore.highScores[0] = GameData.values[9]+1000;
		HiScoreStore.highScores[1]=GameData.values[24]+1000;
		HiScoreStore.highScores[2]=score+1000;
		HiScoreStore.highScores[5]=opponentIndex+1000;
		HiScoreStore.highScores[4]=candidateIndex+1000;
		HiScoreStore.highScores[6]=bushRounds+1000;
		HiScoreStore.highScores[7]=kerryRounds+1000; 

		int val = 1000;
		if (musicOn) val|=1;
		if (sfxOn) val|=2;
		
		HiScoreStore.highScores[3]=val; 
	}	

	/** Consume the pending transition flag */
	public boolean consumeResult()
	{
		// Test-and-clear under lock: of two racing callers, only one gets true.
		boolean res = false;
		
		synchronized(lock)
		{
		 	res = resultReady;
		 	resultReady = false;
			return res;
		}
	}
	/* Game / engine methods */
	public void setupRound()
	{
		// Called from beginBattle after the meters have recovered. It picks the level graphics and
		// clears the per-round counters and flags for the new round.
		BaseCanvas game = midlet.gameView;
		previousLevelIndex=levelIndex;
		levelIndex = (currentLevel-1)+((playingBush)?5:0);
		levelDigit = GameData.digits[levelIndex];

		game.hpMeter.activate(true);

		game.atStart = (roundIndex==0);
		// The time limit and meter frames are set only on the first round of a match; later rounds
		// keep the clock.
		if(game.atStart)
		{
			timeLimit = (currentLevel==1) ? 360:240;
			elapsedTime=0;
			game.hpMeter.setFrame(levelIndex);
			game.statusLight.setFrame(levelIndex);
			game.statusIcon.setFrame(levelIndex);
		}
		game.fighter.posY = game.baseY+30;
		game.tickCount = 0;
		game.frameTick = 0;
		game.animator.cycle = 0;
		game.animParam = 0;

		missCounter = 0;
		hitCounter = 0;
		
		game.flashOn = false;
		game.shaking = false;
		tko = false;
		knockout = false;
		awaitingRound = false;
		game.soundReady = false;
		game.hintShown = false;

		game.drawGrid = false;
		game.roundState = 0;
	}
	
	/* State transitions */
	public void showTextList(short elems[], Command command)
	{
		// elems[0] is the title's index in GameData.texts, and elems[1] counts the title plus the
		// rows. For example, {50, 4} gives title texts[50] and rows 51 to 53.
		List list = new List(	GameData.texts[elems[0]], List.IMPLICIT);

		for (int j = 1; j < elems[1]; j++)
			list.append(asText(GameData.texts[elems[0] + j]), null);

		
		configureList(list);
		
		list.addCommand(cmdSelect);
				
		// cmdNone means no second command, so the list offers Select only.
		if(command!=cmdNone) 
			list.addCommand(command);

		list.setCommandListener(commandListener);
		display.setCurrent(list);

	}

	public static String asText(String d)
	{
		return d;	
	}

	/**
	 * Sets the number of frames before the pending transition fires.
	 * @param time infiniteWait fires on the next update, otherwise frames / 2 (for values up to 5)
	 */		
	public void setPendingDelay(final int time)
	{
		// For example, delay 1 gives 2 ticks, 5 gives 10 and 6 gives 6. A negative delay gives a
		// non-positive count that updateFrame never counts down, which is how advance cancels the
		// pending step.
		if(time==infiniteWait) pendingTicks=1;
		else pendingTicks = time * 
		
		(time>5 ? 1 : 2);
	}
	
	public void transition(final int next,final int time)
	{
		// Locks the same monitor as the updateFrame countdown, so the delay and the target screen
		// are set together before the countdown can see either.
		synchronized(this)
		{
			setPendingDelay(time);
			setScreen(next);
		}
	}

	public void setScreen(int scr)
	{
			// previousScreen records the outgoing screen; the confirm screens and the
			// match-outcome switch in advance route on it.
			synchronized(lock)
			{
				if(currentScreen!=33 || currentScreen!=62)
					previousScreen = currentScreen;
				
				currentScreen=scr;
			}	
	}

	public void showMainMenu()
	{
		// Returning to the main menu makes later poll and score screens go back to the More menu,
		// and it stops the timer and the music.
		pollMode = true;
		midlet.stopTimer();
		midlet.stopMusic();
		showStringList(StringTable.mainMenuTexts, cmdQuit);				
		setScreen(25);
	}
		
	public void confirmExit()
	{

		// The confirm list is shown without a back command. Row 0 on screen 62 exits and row 1
		// returns.
		if(midlet.gameView!=null) midlet.gameView.halt();	
		showStringList(StringTable.confirmTexts, cmdNone);
		setScreen(62);
	}

	public void showPauseMenu()
	{
		// Does not set the screen itself; each caller follows with setScreen(57).
		if(midlet.gameView!=null) midlet.gameView.halt();	

		showStringList(StringTable.pauseTexts,cmdNone);
	}
	
	/**
	 * Transition handler, advances the state of the matchup system and (if required)
	 * schedules the next state to transition to.
	 */
	public void advance()
	{		
		// Cancels any pending countdown, so this step cannot run a second time from updateFrame.
		setPendingDelay(-1);
		if(midlet.gameView!=null && midlet.gameView.state == 2)
		{
			showRoundIntro();
			return;
		}
		
		switch (currentScreen)
		{
		// The help form returns to the pause menu when opened from it; otherwise it leads to the
		// strategy list.
		case 4:
			switch (previousScreen)
			{
			case 57:
				showPauseMenu();
				setScreen(57);
				return;

			default:
				if (!quickMatch)
				{
					showTextList(GameData.defenseTexts, cmdCancel);
					setScreen(72);
				}
				else
				{
					showTextList(GameData.defenseTexts, cmdCancel);
					setScreen(72);
				}
				return;
			}

		case 12:
			return;

		// Next on the continue prompt starts a fresh match against the current level.
		case 23:			
			if(!playerWinning) confirmQuit = true;
			resetRound();			
			showTextList(GameData.defenseTexts, cmdCancel);
			setScreen(72);
			return;

		// When settings.save returns true, the 48/49 form appears on screen 56 and Next goes to
		// the main menu. Otherwise the code breaks out with previousScreen forced to 55 for a lost
		// career or a quick match, and shows the lineup for the rest.
		case 55:
			midlet.stopTimer();
			saveSettings();
			if(settings.save())
			{
				createStringFormWithCommand(48, 49, cmdNext);
				setScreen(56);
				return;
			}
			noSavedGame = false;
			
			if((!playerWinning && confirmQuit) || quickMatch)
			{
				previousScreen = 55;
				break;
			}
			showLineup();
			setScreen(71);
			return;

		case 71:
			break;

		case 73:
			// roundIndex is only incremented when there was no knockout. A match lasts 3
			// rounds, or 5 at level 1. For example, roundIndex 2 becomes 3 and ends a normal
			// match.
			if(knockout|| ++roundIndex ==3+((currentLevel==1)?2:0) )
			{
				showMatchResult();
				setScreen(74);
			}
			else
			{	
				midlet.gameView.halt();
				midlet.gameView.state = 1;
				awaitingRound = false;

				showTextList(GameData.defenseTexts, cmdCancel);
				setScreen(72);
			}	
			return;

		// The result form stays up for one tick (infiniteWait), and then case 55 saves the
		// progress.
		case 74:			
			createStringForm(39, 40);
			transition(55, infiniteWait);
			midlet.startTimer();
			return;

		case 77:
			createFormWithCommand(GameData.texts[38], asText(GameData.texts[39]), cmdNext);
			setScreen(4);
			return;

		case 78:
			showErrorMenu();
			setScreen(57);	
			return;

		// Screen 81 is reached only through the delayed transition set up on the strategy screen.
		case 81:
			midlet.stopTimer();
			beginBattle();
			return;

		case 82:
			GameMIDlet.exitRequested=true;
			midlet.shutdown();
			return;

		// Screens not handled here, such as startup, scores, polls and the final outcome, are
		// handled by handleState.
		default:
			handleState(currentScreen);
			return;
		}

		// match over: show the outcome
		switch (previousScreen)
		{
		case 55:
		case 74:
			if (playerWinning)
			{
				// Winning at level 0 means the whole lineup has been beaten, so the final form on
				// screen 76 is shown. Any other win goes to the continue prompt on screen 23.
				if (currentLevel == 0)
				{
					confirmQuit = false;
					shownResult = true;
					createFormWithCommand(GameData.texts[165 + midlet.gameView.randomIndex(3)],
							asText(GameData.texts[185 + midlet.gameView.randomIndex(3)]), cmdNext);
					setScreen(76);
					break;
				}
				shownResult = false;
				confirmQuit = false;
				createFormWithCommands(GameData.texts[88], asText(GameData.texts[89]), cmdNo, cmdNext);
				setScreen(23);
				break;
			}
			// A career loss without confirmQuit offers the retry prompt. A quick-match loss, or a
			// loss that was already confirmed, ends the run and resets the ladder to level 5.
			if (!confirmQuit && !quickMatch)
			{
				shownResult = false;
				createFormWithCommands(GameData.texts[83],
						asText(GameData.texts[84 + midlet.gameView.randomIndex(4)]), cmdNo, cmdNext);
				setScreen(23);
				break;
			}
			confirmQuit = false;
			shownResult = true;
			createFormWithCommand(GameData.texts[164], asText(GameData.texts[181 + midlet.gameView.randomIndex(4)]), cmdNext);
			GameData.values[9] = 5;
			currentLevel = 5;
			setScreen(76);
			break;
		default:
			createFormWithCommands(GameData.texts[38], asText(GameData.texts[39]), cmdNext, cmdCancel);
			setScreen(4);
			break;
		}
	}

	public void updateFrame()
	{	
		// Runs under the same monitor as transition. When the count reaches 0, the flag is set and
		// consumed so advance runs once.
		if(pendingTicks>0)
		{
			synchronized (this)
			{
				pendingTicks--;				
				if (pendingTicks == 0)
				{											
					resultReady = true;					
					if (consumeResult())
					{	
						advance();
					}
				}				
			}					
		}
		else if (awaitingRound)
		{	
			switch (midlet.gameView.state)
			{
			// State 1 ends the round: counters are cleared, the round is scored, and the result
			// form waits on screen 73 for Next.
			case 1:
			{
				midlet.gameView.halt();
				
				BaseCanvas game = midlet.gameView;
				game.hintShown = game.soundReady = false;
				
				midlet.gameView.hitCounter = 0;
				game.frameTick = game.tickCount = 0;

				awaitingRound = false;
				
				midlet.stopTimer();
				tallyRound();												
				setScreen(73);
				break;
			}
			// State 2 leaves the round and goes back to the strategy list.
			case 2:
				midlet.gameView.halt();
				midlet.gameView.state = 1;
				awaitingRound = false;
				showTextList(GameData.defenseTexts, cmdCancel);
				setScreen(72);
				break;
			default:
				break;
			}
		}
	}
	
	public void resetRound()
	{
		// clearStats, then swapStats, then clearStats applies the reset to each side in turn.
		// clearStats also puts roundIndex back to 0.
		knockout = false;
		comboCount = 0;
		
		clearStats();
		swapStats();
		clearStats();
	}
	
	/** Reset player stats */
	public void clearStats()
	{
		playerDeductions = 0;
		roundIndex = 0;
		playerKnockoutPoints = 0;
		playerKnockdownPoints = 0;
		playerLandedPoints = 0;
		playerBodyLanded = 0;
		playerBodyThrown = 0;
		playerHeadLanded = 0;
		playerHeadThrown = 0;
		playerPoints = 0;
		playerWins = 0;
		playerRoundTotal = 0;
		playerSum = 0;
	}
	
	/** Swap stats */
	public void swapStats()
	{		
		// Each counter is exchanged through tmp, so a player field takes the opponent's value and
		// the opponent field takes the player's old value.
		int tmp = playerSum;
		playerSum = opponentSum;
		opponentSum = tmp;
		
		tmp = playerRoundTotal;
		playerRoundTotal = opponentRoundTotal;
		opponentRoundTotal = tmp;
		
		tmp = playerWins;
		playerWins = opponentWins;
		opponentWins = tmp;

		tmp = playerPoints;
		playerPoints = opponentPoints;
		opponentPoints = tmp;
		
		tmp = playerHeadThrown;
		playerHeadThrown = opponentHeadThrown;
		opponentHeadThrown = tmp;
		
		tmp = playerHeadLanded;
		playerHeadLanded = opponentHeadLanded;
		opponentHeadLanded = tmp;
		
		tmp = playerBodyThrown;
		playerBodyThrown = opponentBodyThrown;
		opponentBodyLanded = tmp;
		
		tmp = playerLandedPoints;
		playerLandedPoints = opponentLandedPoints;
		opponentLandedPoints = tmp;
		
		tmp = playerKnockdownPoints;
		playerKnockdownPoints = opponentKnockdownPoints;
		opponentKnockdownPoints = tmp;
		
		tmp = playerKnockoutPoints;
		playerKnockoutPoints = opponentKnockoutPoints;
		opponentKnockoutPoints = tmp;
		
		tmp = playerDeductions;
		playerDeductions = opponentDeductions;
		opponentDeductions = tmp;
	}

	public void beginBattle()
	{
		// Resets the view and shows it from state 1 with zero camera offset, then sets the screen
		// to 32.
		midlet.gameView.reset();
		midlet.restoreView(false);
		midlet.gameView.camera.offset=(0);
		midlet.gameView.hitCounter = 0;
		midlet.gameView.maxFrames=(60);
		midlet.gameView.state = 1;
		int lastHealth, lastStamina;
		
		setScreen(32);

		/* per-round recovery in percent */
		short weights[] = {100,80,60,40,30,20,10,5 };
		int maximum = midlet.gameView.maxHealth();
		int diff = maximum-midlet.gameView.hpMeter.value;
		diff = (diff*weights[roundIndex])/100;
		// The += writes the recovered value into the meter, and Math.min keeps a capped copy.
		lastHealth = Math.min(midlet.gameView.hpMeter.value+=diff,maximum);
		maximum = 500;
		diff = maximum-midlet.gameView.staminaMeter.value; 
		diff = (diff*weights[roundIndex])/100;
		lastStamina = Math.min(midlet.gameView.staminaMeter.value+=diff,maximum);
		setupRound();
		// These calls may change the meters, so the recovered values saved above are written back
		// at the end.
		midlet.gameView.previousY = midlet.gameView.baseY;
		midlet.gameView.update();
		midlet.showView();
		midlet.gameView.repaint();
		midlet.gameView.serviceRepaints();
		midlet.gameView.refresh();
		midlet.gameView.redraw();
		midlet.gameView.refresh();
		// The view is focused on the midpoints of the two GameData coordinate pairs.
		midlet.gameView.focusX = (GameData.values[22]+GameData.values[21])/2;
		midlet.gameView.focusY = (GameData.values[18]+GameData.values[17])/2;	

		midlet.gameView.staminaMeter.value = lastStamina;
		midlet.gameView.hpMeter.value = lastHealth;				

	}	
	
	/* Match / game methods */

	/** Update match state/statistics at end of round */
	public void tallyRound()
	{
		midlet.gameView.hitFlash = 0;
		StringBuffer buf = new StringBuffer(256);
			
		// Each side starts at 10 per round. The round loser drops 1, then pending deductions
		// apply. For example, 9 against 5 with playerDeductions 2 gives 8 to 9, and the opponent
		// takes the round.
		opponentPoints = 10;
		playerPoints = 10;

		int playerLanded = playerBodyLanded + playerHeadLanded;
		int opponentLanded = opponentBodyLanded + opponentHeadLanded;

		if (playerLanded > opponentLanded)
		{ // player wins the round
			opponentPoints--;
		}
		else if (opponentLanded > playerLanded)
		{ // opponent wins the round
			playerPoints--;
		} 
		String opponentName;
		
		playerPoints -= playerDeductions;
		opponentPoints -= opponentDeductions;
	
		// Equal points give neither side the round win.
		if (playerPoints > opponentPoints)
			playerWins++;
		else if (playerPoints < opponentPoints)
			opponentWins++;
			
		playerRoundTotal += playerPoints;
		opponentRoundTotal += opponentPoints;
		opponentDeductions = 0;
		playerDeductions = 0;
		
		playerLandedPoints += playerLanded;
		opponentLandedPoints += opponentLanded;
		
		// The round report lists both scores, the player's round wins and head and body throws;
		// its title carries roundIndex + 1.
		String myName = ((playingBush) ? "Bush" : "Kerry") + ": ";

		opponentName = shortName(GameData.texts[currentLevel + (playingBush == true ? 94 : 99)]) + ": ";
		buf.append(GameData.texts[93]);
			
		buf.append("\n" + (myName) + playerPoints
				+ GameData.texts[62]);
		buf.append("\n" + opponentName + opponentPoints
				+ GameData.texts[62]);
		buf.append(GameData.texts[55] + playerWins);
		buf.append(GameData.texts[56]);
		buf.append(GameData.texts[57] + playerHeadThrown);
		buf.append(GameData.texts[58] + playerHeadLanded);
		buf.append(GameData.texts[59]);
		buf.append(GameData.texts[60] + playerBodyThrown);
		buf.append(GameData.texts[61] + playerBodyLanded);
		
		createFormWithCommand((GameData.texts[121]) + (roundIndex + 1), buf.toString(), cmdNext);
		
		// Per-round counters reset here after display. Totals carry into showMatchResult.
		playerBodyThrown = 0;
		opponentBodyThrown = 0;
		playerBodyLanded = 0;
		opponentBodyLanded = 0;
		playerHeadThrown = 0;
		opponentHeadThrown = 0;
		playerHeadLanded = 0;
		opponentHeadLanded = 0;
	}

	/** Helper to return lastname from firstname lastname */
	public String shortName(String name)
	{
		// Returns the text after the last space, or the whole name when there is no space, because
		// lastIndexOf then gives -1 and the substring starts at 0. For example, "A B" gives "B".
		if(name.equals("George Bush Sr."))
			return "Bush Sr.";		
		else return name.substring(name.lastIndexOf(' ')+1, name.length());
	}
	
	/** Display the match result */
	public void showMatchResult()
	{
		StringBuffer buf = new StringBuffer(256);
	
		// The match total adds the round points, landed blows, knockdown points and knockout
		// points. It is added to score at the end.
		playerSum = playerRoundTotal+playerLandedPoints+playerKnockdownPoints+playerKnockoutPoints;
		opponentSum = opponentRoundTotal + opponentLandedPoints+opponentKnockdownPoints+opponentKnockoutPoints;
		
		// A knockout ends the match whatever the points, and playerKnockedOut decides which side
		// lost.
		if(knockout)
		{	
			if(playerKnockedOut)
			{
				playerWinning =false;	
				
				if(playingBush)
				{kerryRounds++;
					buf.append((tko) ? GameData.texts[10] : GameData.texts[119]);
				}
				else
				{bushRounds++;
					buf.append((tko) ? GameData.texts[10] : GameData.texts[119]);
				}
			}
			else
			{
				if(playingBush)
				{bushRounds++;
					buf.append((tko) ? GameData.texts[9] : GameData.texts[120]);
				}
				else
				{
					kerryRounds++;
					buf.append((tko) ? GameData.texts[9] : GameData.texts[120]);
				}
				
				playerWinning=true;		
				// A win moves the career one level down, stopping at 0. Winning at level 1 reaches
				// 0, which the end-of-match screens treat as the final victory.
				currentLevel = Math.max(currentLevel - 1, 0);
			}
		}
		else
		{
			// Equal round totals are a draw: the player is not winning, the level stays the same
			// and neither side's round-win count changes.
			if(playerRoundTotal==opponentRoundTotal)		
			{
				buf.append(GameData.texts[123]);
				playerWinning = false;
			}
			else if(playerRoundTotal>opponentRoundTotal)
			{
				playerWinning=true;	
				currentLevel = Math.max(currentLevel - 1, 0);
				
				if(playingBush)
				{bushRounds++;
					// The level has just been lowered, so + 95 points to the same name the fight
					// used with + 94. For example, a win at level 3 gives level 2, and 2 + 95 =
					// 97.
					buf.append((GameData.texts[125]) + shortName(GameData.texts[currentLevel + 95]));
				}
				else
				{
					kerryRounds++;
					buf.append((GameData.texts[125])+shortName(GameData.texts[currentLevel + 100]));
				}
			}
			else
			{
				playerWinning =false;					
				
				if(playingBush)
				{kerryRounds++;
					buf.append((GameData.texts[126])+shortName(GameData.texts[currentLevel + 94]));
				}
				else
				{bushRounds++;
					buf.append((GameData.texts[126])+shortName(GameData.texts[currentLevel + 99]));
				}
			}
		}		
		
		String myName = (playingBush ? "Bush" : "Kerry") + ": ";

		// On a loss the level was not lowered, so the offset drops by 1 to name the same opponent.
		// For example, a loss at level 3 with playingBush gives 3 + 95 - 1 = 97.
		String oppName = (shortName(GameData.texts[currentLevel + (playingBush?95:100) - (playerWinning?0:1)]) + ": ");

		
		buf.append("\n" + (GameData.texts[110] ));	

		buf.append("\n" + myName + playerRoundTotal + GameData.texts[62]);				
		buf.append("\n" + oppName + opponentRoundTotal + GameData.texts[62]);
	
		buf.append(GameData.texts[69]);
		buf.append((GameData.texts[70]) + playerWins);		
		buf.append((GameData.texts[72]));
		buf.append((GameData.texts[73]) + playerLandedPoints + GameData.texts[62]);
		buf.append(GameData.texts[74] + playerKnockdownPoints + GameData.texts[62]);
		buf.append(GameData.texts[75] + playerKnockoutPoints
				 + GameData.texts[62]);

		buf.append(GameData.texts[71] + playerSum
				+ GameData.texts[62]);
		
		// The possibly lowered level is copied to the game data that saveSettings and new games
		// read.
		GameData.values[9] = currentLevel;
		
		createFormWithCommand(GameData.texts[127], buf.toString(),	cmdNext);
		
		pollMode = false;
		firstLineup = false;
		
		score += playerSum;
	}

	/** Util method to set the current level and the lineup order around the player */
	public void setLevel(int level)
	{
		// The player's slot gets noSelection, and the other slots count 0, 1, 2 in order. For
		// example, level 2 gives {0, 1, 5, 2, 3, 4}, level 0 gives {5, 0, 1, 2, 3, 4}, and level 5
		// leaves the player last.
		currentLevel = level;
	
		
		short cursor = 0;
		int i = 0;
		for (; i < lineupOrder.length; i++)
		{
			if (currentLevel == i)
				lineupOrder[i] = noSelection;
			else
				lineupOrder[i] = cursor++;
		}
	}

	/** Main matchup method */
	public void showLineup()
	{
		setLevel(currentLevel);
		int rounds = 0;
		StringBuffer buf = new StringBuffer(256);
		
		// sideChoice selects the opponent's block of six names: 0 uses names 0 to 5, and 1 uses
		// names 6 to 11.
		int separator = sideChoice * lineupSize;
		String name;

		// Slot 0 appears in the header as the top name; slots 1 to 5 form the numbered ladder,
		// with the player's row set off by dashed lines.
		if (lineupOrder[0] == noSelection)
		{
			name = playerName;
		}
		else
		{
			name = GameData.opponentNames[lineupOrder[0] + separator];	
		}

		buf.append((GameData.texts[77+candidateIndex]));
		buf.append((GameData.texts[47]));
		buf.append((GameData.texts[45]) + name);
		buf.append((GameData.texts[46]));

		for (rounds = 1; rounds < lineupOrder.length; rounds++)
		{
			if (lineupOrder[rounds] == noSelection)
			{
				buf.append("\n-------------------\n").append(rounds)
				.append("- ")
				.append(playerName)
				.append("\n-------------------");
			}
			else
			{
				buf.append("\n").append(rounds)
				.append("- ")
				.append(GameData.opponentNames[lineupOrder[rounds] + separator]);
			}
		}

		String message = buf.toString();

		// Cancel is offered only on a first lineup at level 5. Every other lineup has no back
		// command and sets firstLineup back to true, while showMatchResult clears it after each
		// match.
		if (currentLevel == 5 && this.firstLineup == true)
			createFormWithCommands( (GameData.texts[40]), message, cmdNext, cmdCancel);
		else
		{
			createFormWithCommands( (GameData.texts[40]), message, cmdNext, cmdNone);
			firstLineup = true;	
		}	
	}

	/** Sets the player name to the chosen candidate's name */
	public void initPlayerName()
	{
		// The player takes the name at texts[100] when playingBush, otherwise texts[95], trimmed.
		// The name field is dropped.
		String name = new String(playingBush ? GameData.texts[100] : GameData.texts[95]);
		playerName = new String(name);
		playerName = playerName.trim();
		nameField = null;
	}

	// ===State machine
	public void handleState(int screen)
	{
		switch (screen)
		{
		// Startup: settings.load's result is kept in noSavedGame, and saved progress and sound
		// flags are applied only when a save was found.
		case 11: {	
			midlet.gameView.reset();
			midlet.stopTimer();
			noSavedGame = settings.load();

			// With a save, its settings are read from highScores, sound flags included.
			if (noSavedGame == false)
			{
				loadSettings(true);
			}

			showMainMenu();
			setScreen(25);
			break;
		}	
		case 44:
			// Shows the game view, then reaches startup state 11 after 4 ticks, since a delay of 2
			// is doubled.
			midlet.showGameView();
			transition(11, 2);
			midlet.gameView.randomBelow(0);
			break;
		case 47:
			showMainMenu();
			setScreen(25);
			break;			
		case 51:
		case 92:
			// Leaving the scores or polls screen returns to the More menu when they were opened
			// from it, and to the main menu after a match.
			if(pollMode)
			{
				showStringList(StringTable.moreTexts, cmdCancel);
				setScreen(91);
			}
			else
			{
				setScreen(25);
				showMainMenu();
			}
			break;
		// Same save step as advance case 55. When save returns false, the continue prompt appears
		// with No and Next.
		case 55:
			{
				saveSettings();
				if(settings.save())
				{
					createStringFormWithCommand(48, 49, cmdNext);
					setScreen(56);
				}
				else
				{
					noSavedGame = false;
					createStringFormWithCommands(44, 45, cmdNo, cmdNext);
					setScreen(23);
				}
				break;
			}
		case 56:
			showMainMenu();
			setScreen(25);
			break;
			
		case 76: {
			shownResult = true;
			// A run ends either on a confirmed loss, which resets the ladder to level 5, or on
			// clearing the ladder at level 0. A cleared ladder sends the vote through the poll
			// thread; a confirmed loss shows the scores.
			if( (!playerWinning && confirmQuit)||(playerWinning && currentLevel==0) )
			{
					if(!playerWinning && confirmQuit)
					{
						GameData.values[9] = 5;	
						currentLevel=5;
					}
					if(playerWinning)
					{
						setScreen(93);
						showConnecting();
						cancelled = false;
				
						Thread t = new Thread()
						{
							public void run()
							{
								try
								{	
									if(cancelled) return;
								
									int pollIndex = 1;
								
									if(cancelled) return;
									
									PollSync poll = new PollSync(session); 
									
									if(cancelled) return;
									
									if(announceVote)
									{
										poll.sendVote(playingBush ? "Bush" : "Kerry", pollIndex);
									}
									else announceVote=true;
									
									if(cancelled) return;
									
									poll.fetchResults(pollIndex);	
									bushPolls = poll.getBushVotes();
									kerryPolls = poll.getKerryVotes();
									
									if (cancelled) return;
									
									if (currentScreen == 93)
										showNationalPolls();
								}
								catch(Throwable t)
								{
									if (currentScreen == 93) 
										showNetworkError();
								}
							}
						};
						new Thread(t).start();
					}
					else
					{									
						showScores(resumeFlag);
						setScreen(51);
					}
				}
				else
				{			
					// In a quick match a win sends the vote and a loss reloads and shows the
					// scores. A career game still in progress goes back to the main menu.
					if(quickMatch)
					{
						if(playerWinning)
						{
							setScreen(93);
							showConnecting();
							cancelled = false;
				
							Thread t = new Thread()
							{
								public void run()
								{
									try
									{	
										if(cancelled) return;
									
										int pollIndex = 1;
									
										if(cancelled) return;
										
										PollSync poll = new PollSync(session); 
										
										if(cancelled) return;
										
										if(announceVote)
										{
											poll.sendVote(playingBush ? "Bush" : "Kerry", pollIndex);
										}
										else announceVote=true;
										
										if(cancelled) return;
										
										poll.fetchResults(pollIndex);	
										bushPolls = poll.getBushVotes();
										kerryPolls = poll.getKerryVotes();
										
										if (cancelled) return;
										
										if (currentScreen == 93)
											showNationalPolls();
									}
									catch(Throwable t)
									{
										if (currentScreen == 93) 
											showNetworkError();
									}
								}
							};
							new Thread(t).start();	
						}
						else
						{										
							boolean showPending=settings.load();							
							setScreen(51);
							showScores(showPending);	
						}
					}
					else
					{
						setScreen(25);
						showMainMenu();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void handleCancel(int screen)
	{
		switch (screen)
		{
		case 9:
			break;
		case 28:
		case 36:
		case 67:
			showStringList(StringTable.moreTexts, cmdCancel);
			setScreen(91);
			return;
		// Leaving options saves at once. When save returns true, the 48/49 form appears on screen
		// 56. Otherwise a session opened from the pause menu returns there, and any other session
		// falls through to the main menu.
		case 58:
			if(settings.save())
			{
				createStringFormWithCommand(48, 49, cmdNext);
				setScreen(56);
				break;
			}
			if (isRematch)
			{
				showPauseMenu();
				setScreen(57);
				return;
			}
			break;
		// Screens not listed keep their current display.
		default:
			return;
		}
		showMainMenu();
		setScreen(25);
	}

	public static Form createForm(String title, String message)
	{
		// The message is followed by two blank lines. Callers add commands after the form is
		// already current.
		Form dialog = new Form(title);
		dialog.append(message);
		dialog.append("\n\n");
		dialog.setCommandListener(commandListener);
		display.setCurrent(dialog);
		
		return dialog;
	}

	public static Form createFormWithCommand(String title, String message,	Command cmd1)
	{
		Form form = createForm(title, message);
		form.addCommand(cmd1);
		return form;
	}

	public static Form createFormWithCommands(String title, String message, Command cmd0, Command cmd1)
	{
		Form form = createFormWithCommand(title, message, cmd0);
		form.addCommand(cmd1);
		return form;
	}

	public static Form createStringForm(int index0, int index1)
	{
		// Builds the title and body from StringTable.texts by index, without any command.
		return createForm(StringTable.texts[index0], asText(StringTable.texts[index1]));
	}

	public static Form createStringFormWithCommand(int index0, int index1, Command cmd1)
	{
		Form form = createStringForm(index0, index1);
		form.addCommand(cmd1);
		return form;
	}

	public static Form createStringFormWithCommands(int index0, int index1, Command cmd1, Command cmd2)
	{
		Form form = createStringFormWithCommand(index0, index1, cmd1);
		form.addCommand(cmd2);
		return form;
	}

	public void showStringList(int elems[], Command command)
	{
				
		// Same layout as showTextList, but the title and rows are indices into StringTable.texts.
		List list = new List(StringTable.texts[elems[0]], List.IMPLICIT);

		for (int j = 1; j < elems[1]; j++)
			list.append(asText(StringTable.texts[elems[0] + j]), null);
		
		configureList(list);
		
		list.addCommand(cmdSelect);
		
		if(command!=cmdNone) 
			list.addCommand(command);

		list.setCommandListener(commandListener);
		display.setCurrent(list);

	}

	public static void configureList(List list)
	{
	}

	public void handleRetry(int screen)
	{
		switch (screen)
		{
		// Only screen 28 responds to Retry. It shows form 101/102 on screen 67, whose Cancel goes
		// back to the More menu.
		case 28:
		{
			createStringFormWithCommands(101, 102,
					cmdCancel, cmdCancel);
			setScreen(67);

			break;
		}
		default:
			break;
		}
	}

	public void showErrorMenu()
	{
		// Like showPauseMenu, this does not set the screen; advance case 78 sets 57 after it.
		if(midlet.gameView!=null) midlet.gameView.halt();	
		showStringList(StringTable.errorTexts, cmdNone);
	}

	public void showAbout()
	{
		// The about box has Cancel only. handleCancel case 9 takes it back to the main menu.
		Form dialog = new Form( "");
		
		dialog.append(StringTable.texts[104]);
		dialog.append("\nv. 1.0\n\n");
		dialog.append(asText(StringTable.texts[105]) + "\n\n\n\n\n\n\n\n\n");
		dialog.append("Device:11\n");
		dialog.append("20040809\n");
		dialog.append("1830\n");
		dialog.append("\n$Name: BVK_20040809_J5 $\n\n");
		dialog.setCommandListener(commandListener);
		dialog.addCommand(cmdCancel);
		
		display.setCurrent(dialog);
		setScreen(9);
	}

	public void showConnecting()
	{
		Form form = new Form("Connecting to Server");
	
	
		// The wording follows pollMode: reading results from the menu, or uploading after a match.
		// Abort here is handled on screen 93.
		if(pollMode)
		{
			form.append(asText("Please Wait... Receiving National Poll results from www.pollgame.example!"));	
		}
		else
		{
			form.append(asText("Please Wait... The results of your fight are being uploaded to www.pollgame.example. Visit the website to see if your candidate is winning!"));	
		}
		
		form.addCommand(cmdAbort);
		
		form.setCommandListener(commandListener);
		display.setCurrent(form);
	}	
	
	
	public void showNetworkError()
	{
		// The screen is set to 94 first, so Next on this form cancels the poll and returns to the
		// main menu.
		setScreen(94);
		Form form = new Form("Network Error");		
		form.append(asText("Server error. National Poll could not be displayed, please try again later from the main menu."));
		form.addCommand(cmdNext);
		form.setCommandListener(commandListener);
		display.setCurrent(form);
	}
	
	public void showNationalPolls()
	{
		// Next on screen 92 goes through advance to handleState, which picks the return menu by
		// pollMode.
		setScreen(92);
		
		Form form = new Form("National Polls");
		String kerryLabel = "KERRY      ";

		String bushLabel = "BUSH       ";
		
		form.append(bushLabel + bushPolls);
		form.append("\n"+kerryLabel + kerryPolls);
		
		form.addCommand(cmdNext);
		
		form.setCommandListener(commandListener);
		display.setCurrent(form);
	}
	
	public static void showScores(boolean showPending)
	{
		Form dialog;
		int bushScore=0;
		int kerryScore=0;
		dialog = new Form(StringTable.texts[67]);
		
		try
		{
			// Slots 6 and 7 hold the round-win totals plus 1000. Negative results are shown as 0,
			// and any exception shows texts[70] instead.
			bushScore = HiScoreStore.highScores[6] -1000;
			kerryScore = HiScoreStore.highScores[7] -1000;

			dialog.append("BUSH" + "   " + (bushScore < 0 ? 0 : bushScore));
			dialog.append("\n");
			dialog.append("KERRY" + "  " + (kerryScore < 0 ? 0 : kerryScore));
		}
		catch (Exception e)
		{
			dialog.append(StringTable.texts[70]);
		}

		dialog.addCommand(cmdNext);
		dialog.setCommandListener(commandListener);
		display.setCurrent(dialog);
	}

	public void showSideSelect()
	{
		// Quick and career games use different side lists, but both are handled as screen 90.
		if (quickMatch)
		{
		showStringList(StringTable.quickSideTexts, cmdCancel);
		}
		else
		{showStringList(StringTable.sideTexts, cmdCancel);
		}
		
		setScreen(90);
	}
	
	public void confirmMainMenu()
	{
		// Row 0 of screen 33 goes to the main menu; row 1 returns to previousScreen.
		if(midlet.gameView!=null) midlet.gameView.halt();	
		
		showStringList( StringTable.confirmTexts, cmdNone);
		setScreen(33);
	}
}
