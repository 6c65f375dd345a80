/*
 * Builds single-quoted JSON feeds that the tests depend on the app's parsers accepting: one
 * finished overtime game as a box score, play by play and ice time, a team schedule, and two
 * conferences' standings. Each test gets a GameSteps that wraps a FeedServer on its own folder;
 * GameSteps writes the feeds, opens the screens, and in teardown closes them before the server
 * stops. The expected strings show a view's texts joined with "|", and the play-by-play header is
 * driven by calling the list's scroll listener directly.
 */
package com.peldenix.dmf.activities;

import static com.peldenix.dmf.activities.GameSteps.rows;
import static com.peldenix.dmf.activities.GameSteps.text;
import static com.peldenix.dmf.activities.GameSteps.texts;
import static com.peldenix.dmf.FeedServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peldenix.dmf.FeedServer;
import com.peldenix.dmf.client.android.sabres.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each game screen opened as a user reaches it, on feeds served by the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	/** Blades (7, home) beat Bruins (6) 3-2 with a goal in overtime. */
	static final String GAME = "{'content':{'game':{'gameStatus':'ENDOFGAME','period':'4','gameTime':'02:11','arena':'Home Arena','attendance':18500,"
			+ "'homeTeam':{'teamId':7,'teamName':'Blades','totalShots':31,'overallRecord':{'wins':20,'losses':9,'overtimeLosses':2}},"
			+ "'awayTeam':{'teamId':6,'teamName':'Bruins','totalShots':25,'overallRecord':{'wins':17,'losses':11,'overtimeLosses':3}},"
			+ "'scoring':[{'period':'1','teamId':6,'elapsedTime':'06:41','lastNameScorer':'Moreau','lastNameAssistor':'Keller'},"
			+ "{'period':'2','teamId':7,'elapsedTime':'09:55','lastNameScorer':'Okafor','lastNameAssistor':'Lindqvist','lastNameAssistor2':'Brandt'},"
			+ "{'period':'3','teamId':6,'elapsedTime':'01:02','lastNameScorer':'Dunn'},{'period':'3','teamId':7,'elapsedTime':'18:20','lastNameScorer':'Sato'},"
			+ "{'period':'4','teamId':7,'elapsedTime':'02:11','lastNameScorer':'Lindqvist','lastNameAssistor':'Okafor'}],"
			+ "'penalties':[{'period':'2','teamId':6,'assessedTime':'11:30','lastName':'Keller','category':'Minor','description':'Hooking'}],"
			+ "'goalies':[{'teamId':7,'lastName':'Novak','toi':'62:11','saves':23,'goalsAgainst':2}],"
			+ "'officials':[{'position':'Referee','name':'Dan Ortega'},{'position':'Linesman','name':'Sam Boyd'},{'position':'Referee','name':'Luc Girard'}]}}}";

	/** The same game play by play, with a shootout goal (period 5) after the overtime. */
	static final String PLAYS = "{'content':{'teams':{'homeTeamId':7,'homeTeamName':'Hometown','homeTeamNickname':'Blades','awayTeamId':6,"
			+ "'awayTeamName':'Boston','awayTeamNickname':'Bruins'},'events':["
			+ "{'number':1,'period':1,'time':'06:41','parsableEventId':'GOAL','actionTeamId':6,'description':'Goal by Moreau','x':-85,'y':4},"
			+ "{'number':2,'period':1,'time':'10:00','parsableEventId':'ONGOAL','actionTeamId':7,'description':'Shot by Okafor','x':70,'y':5},"
			+ "{'number':3,'period':2,'time':'09:55','parsableEventId':'GOAL','actionTeamId':7,'description':'Goal by Okafor','x':85,'y':4},"
			+ "{'number':4,'period':2,'time':'11:30','parsableEventId':'PENL','actionTeamId':6,'description':'Hooking, Keller','x':0,'y':-30},"
			+ "{'number':5,'period':3,'time':'01:02','parsableEventId':'GOAL','actionTeamId':6,'description':'Goal by Dunn','x':-85,'y':0},"
			+ "{'number':6,'period':3,'time':'05:00','parsableEventId':'HIT','actionTeamId':7,'description':'Hit by Reyes','x':-20,'y':20},"
			+ "{'number':7,'period':3,'time':'18:20','parsableEventId':'GOAL','actionTeamId':7,'description':'Goal by Sato','x':80,'y':-3},"
			+ "{'number':8,'period':4,'time':'02:11','parsableEventId':'GOAL','actionTeamId':7,'description':'Goal by Lindqvist','x':85,'y':4},"
			+ "{'number':9,'period':5,'time':'00:00','parsableEventId':'GOAL','actionTeamId':7,'description':'Shootout, Sato scores','x':88,'y':0}]}}";

	/**
	 * Ice time for two skaters and one goalie; the goalie's savePercentage of 92 is shown as
	 * "92.0" in the players list.
	 */
	static final String ICE_TIME = "{'content':{'iceTimeStats':{'players':["
			+ "{'number':9,'firstName':'Erik','lastName':'Lindqvist','position':'C','toi':'19:40','goals':1,'assists':1,'plusMinus':2,'shotsOnGoal':4,'pim':0},"
			+ "{'number':4,'firstName':'Mateo','lastName':'Reyes','position':'D','toi':'22:15','goals':0,'assists':0,'plusMinus':1,'shotsOnGoal':2,'pim':2}],"
			+ "'goalies':[{'number':30,'firstName':'Pavel','lastName':'Novak','toi':'62:11','goalsAgainst':2,'saves':23,'savePercentage':92}]}}}";

	/**
	 * One schedule entry in which the team is always Blades, id 7, and homeAway sets the side it
	 * appears on. For example, game(2, 3, 2013, ...) is the game of 2 March 2013.
	 */
	static String game(int day, int month, int year, long id, String status, String homeAway, int opponent, String nick, int score, int against, String winLoss) {
		return "{'day':" + day + ",'month':" + month + ",'year':" + year + ",'gameId':" + id + ",'gameStatus':'" + status + "','homeAway':'" + homeAway
				+ "','arena':'Home Arena','broadcastRadio':'Radio 1','broadcastTv':'TV 1','teamId':7,'teamNickName':'Blades','score':" + score
				+ ",'opposingTeamId':" + opponent + ",'opposingTeamNickName':'" + nick + "','opposingTeamScore':" + against + ",'time':'07:00 PM','winLoss':'" + winLoss + "'}";
	}

	/**
	 * Entries are joined with commas inside teamSchedules, and no arguments give an empty array.
	 */
	static String schedule(String... games) {
		StringBuilder s = new StringBuilder("{'content':{'team':{'name':'Hometown Blades'},'teamSchedules':[");
		for (int i = 0; i < games.length; i++)
			s.append(i > 0 ? "," : "").append(games[i]);
		return s.append("]}}").toString();
	}

	/**
	 * Only id, nickname, division, rank and points vary. Every team has 30 games played, 95 goals
	 * for, 78 against and a 19-9-2 record, so Blades at rank 1 with 40 points renders as
	 * "1|Blades|30|19 -9 -2|40|95|78".
	 */
	static String standing(int id, String nick, String division, int rank, int points) {
		return "{'team':{'id':" + id + ",'name':'" + nick + " City','nickname':'" + nick + "','division':'" + division + "'},'l10':'6-3-1','stk':'W2','rank':"
				+ rank + ",'points':" + points + ",'gamesPlayed':30,'goals':95,'goalsAgainst':78,'overallRecord':{'wins':19,'losses':9,'overtimeLosses':2}}";
	}

	/**
	 * The eastern feed has two Northeast teams and one Atlantic team.
	 */
	static final String EASTERN = "{'content':{'standings':[" + standing(6, "Bruins", "Northeast", 2, 37) + "," + standing(7, "Blades", "Northeast", 1, 40) + ","
			+ standing(3, "Rangers", "Atlantic", 3, 38) + "]}}";
	/**
	 * The western feed is served at its own path.
	 */
	static final String WESTERN = "{'content':{'standings':[" + standing(25, "Stars", "Pacific", 1, 39) + "," + standing(16, "Blackhawks", "Central", 2, 41) + "]}}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * GameSteps owns the per-test feed server as its feeds field.
	 */
	private GameSteps steps;

	@Before
	public void start() throws Exception {
		steps = new GameSteps(FeedServer.start(tmp.getRoot()));
	}

	@After
	public void stop() {
		steps.closeAll();
		steps.feeds.stop();
	}

	@Test
	public void boxScoreShowsTheGameScoreByPeriodAndThePlays() throws Exception {
		LiveInGame screen = steps.liveInGame();
		LinearLayout box = (LinearLayout) screen.findViewById(R.id.matchBoxLayout);

		assertEquals("3", text(box, R.id.pointHome));
		assertEquals("2", text(box, R.id.pointAway));
		// The gameStatus ENDOFGAME is shown as "Final".
		assertEquals("Final", text(box, R.id.gamePosition));
		// Goals per period come from scoring: Blades score 0, 1, 1 and then 1 in OT for 3, and
		// Bruins score 1, 0, 1, 0 for 2. The SO cell is empty because no goal in scoring has
		// period 5.
		assertEquals("Period|1|2|3|OT|SO|T|Blades|0|1|1|1||3|Bruins|1|0|1|0||2", texts(box.getChildAt(1)));
		// The texts are passed as the message so a failure shows what was found; both assistors
		// are joined with ", ".
		assertTrue(texts(box.getChildAt(3)), texts(box.getChildAt(3)).contains("Okafor, ASSISTS: Lindqvist, Brandt"));
		// Officials are grouped by position, with the two referees joined, even though the feed
		// lists them as Referee, Linesman, Referee.
		assertTrue(texts(box.getChildAt(6)).endsWith("REFEREES:|Dan Ortega, Luc Girard|LINESMEN:|Sam Boyd"));

		List<String> plays = rows((ListView) screen.findViewById(R.id.listPlayByPlay));
		// The plays list begins with a period header row, and each play row shows its time then
		// its description.
		assertEquals("1st PERIOD", plays.get(0));
		assertEquals("06:41|Goal by Moreau", plays.get(1));
	}

	/** Scrolls the play-by-play list to the row and returns its floating header's text. */
	private static String headerAt(LiveInGame screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.listPlayByPlay);
		// The listener is called directly with firstVisibleItem set to row, one visible item and
		// the adapter's count as the total, since nothing scrolls the list in the test.
		shadowOf(list).getOnScrollListener().onScroll(list, row, 1, list.getAdapter().getCount());
		ViewGroup frame = (ViewGroup) screen.findViewById(R.id.listPlayByPlayFrame);
		// The header is read from the frame's last child.
		return text(frame.getChildAt(frame.getChildCount() - 1), R.id.header);
	}

	@Test
	public void eachOpenBoxScoreKeepsItsOwnPeriodHeader() throws Exception {
		LiveInGame first = steps.liveInGame();
		// Row 0 is the first-period header.
		assertEquals("1st PERIOD", headerAt(first, 0));
		LiveInGame second = steps.liveInGame();
		assertEquals("2nd PERIOD", headerAt(second, 3));
		// Scrolling the first screen to row 3 moves its own header to the 2nd period, so the two
		// screens do not share header state.
		assertEquals("2nd PERIOD", headerAt(first, 3));
	}

	@Test
	public void gameStatsDrawsTheRinkEventsAndListsThePlayers() throws Exception {
		final LiveInGame screen = steps.liveInGame();
		screen.findViewById(R.id.gameStatsButton).performClick();
		// Both the players adapter and the hidden progress bar are waited for, because loading
		// runs in the background.
		waitUntil(() -> ((ListView) screen.findViewById(R.id.playersList)).getAdapter() != null
				&& screen.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);

		assertEquals("Blades", text(screen, R.id.homeName));
		assertEquals("Bruins", text(screen, R.id.awayName));
		// All events per team in PLAYS: Blades have 6 (events 2, 3, 6, 7, 8, 9) and Bruins have 3
		// (events 1, 4, 5).
		assertEquals("All 6", text(screen, R.id.homePoints));
		assertEquals("All 3", text(screen, R.id.awayPoints));
		assertNotNull(((ImageView) screen.findViewById(R.id.arena)).getDrawable());

		screen.findViewById(R.id.topGoals).performClick();
		// Goals only: Blades have events 3, 7, 8 and 9, counting the shootout goal, for 4, and
		// Bruins have events 1 and 5, for 2.
		assertEquals("Goals 4", text(screen, R.id.homePoints));
		assertEquals("Goals 2", text(screen, R.id.awayPoints));

		List<String> players = rows((ListView) screen.findViewById(R.id.playersList));
		assertEquals("FORWARDS|G|A|+/-|SOG|PIM|TOI", players.get(0));
		assertEquals("#9 Erik Lindqvist|1|1|2|4|0|19:40", players.get(1));
		// For the goalie, the goals and assists cells are empty, followed by goals against, saves,
		// save percentage as a decimal, and ice time.
		assertEquals("#30 Pavel Novak|||2|23|92.0|62:11", players.get(5));
	}

	@Test
	public void matchUpShowsTonightsOpponentKeyMatchUpAndNews() throws Exception {
		steps.content("matchUp", "{'content':{'matchUp':{'hour':'07:30 PM','description':'The Blades host the Senators.','homeAway':'Home','tv':'TV 1',"
				+ "'radio':'Radio 1','opponent':{'teamId':9,'nickname':'Senators','arena':'Ottawa Arena'},'whatToWatch':['Lindqvist is hot.','Road power play.'],"
				+ "'history':{'lastMet':1351119600,'seasonSeries':'1-0-0','notes':'Won in a shootout.'},'keyMatchUps':[{'player1':{'firstName':'Erik',"
				+ "'lastName':'Lindqvist','number':9,'photoUrl':'" + steps.feeds.url() + "/img/a.png'},'player2':{'firstName':'Marc','lastName':'Belanger',"
				+ "'number':19,'photoUrl':'" + steps.feeds.url() + "/img/b.png'}}]}}}");
		steps.content("twitterStoryList", "{'content':{'stories':[{'storyText':'Lines unchanged.','subtitle':'2 hours ago'},"
				+ "{'storyText':'Novak starts.','subtitle':'3 hours ago'}]}}");
		final LiveInGame screen = steps.liveInGame();
		screen.findViewById(R.id.matchUpButton).performClick();
		// The wait covers both the opponent name and both news rows, which come from two separate
		// feeds.
		waitUntil(() -> text(screen, R.id.textOponent).length() > 0
				&& ((ListView) screen.findViewById(R.id.contentLatestNews)).getAdapter().getCount() == 2);

		// The hour "07:30 PM" is split into "7:30" without the leading zero and "PM".
		assertEquals("7:30", text(screen, R.id.dateTime));
		assertEquals("PM", text(screen, R.id.dateTimeOfDay));
		// a home game: the opponent on the left, the team stays on the right
		assertEquals("Senators", text(screen, R.id.nameLeft));
		assertEquals(screen.getString(R.string.team_name), text(screen, R.id.nameRight));
		assertEquals("1-0-0", text(screen, R.id.textSerieHistory));
		// There is one key match-up pair and two whatToWatch entries.
		assertEquals(1, ((Gallery) screen.findViewById(R.id.keyMatchUp)).getAdapter().getCount());
		assertEquals(2, ((ListView) screen.findViewById(R.id.contentWhatToWatch)).getAdapter().getCount());
		// A news row shows the subtitle first, then the story text.
		assertEquals("2 hours ago|Lines unchanged.", rows((ListView) screen.findViewById(R.id.contentLatestNews)).get(0));
	}

	@Test
	public void scheduleShowsTheMonthsGamesAndOpensABoxScore() throws Exception {
		// Two March 2013 games: a 4-2 home win on the 2nd and an away overtime loss, 2-3, on the
		// 31st.
		steps.content("teamSchedule", schedule(game(2, 3, 2013, 2012020501L, "ENDOFGAME", "HOME", 6, "Bruins", 4, 2, "W"),
				game(31, 3, 2013, 2012020502L, "ENDOFGAME", "AWAY", 3, "Rangers", 2, 3, "OTL")));
		final GameCalendar screen = (GameCalendar) steps.fromMenu(R.id.sheduleButton);
		// The wait is for the month header to read March, the month of the first game.
		waitUntil(() -> text(screen, R.id.monthName).equals("March"));

		// the first game of the month is shown: home game, so the team is on the right
		assertEquals("2-4 W", text(screen, R.id.dateTime));
		// The score reads "2-4 W", with the opponent's 2 first to match the opponent shown on the
		// left.
		assertEquals("Bruins", text(screen, R.id.nameLeft));
		assertEquals("Blades", text(screen, R.id.nameRight));
		// The date puts the month first: day 2 of month 3 gives "3.2.2013".
		assertEquals("3.2.2013", text(screen, R.id.textDate));
		// The arena is shown upper-cased.
		assertEquals("HOME ARENA", text(screen, R.id.gameArena));

		screen.findViewById(R.id.buttonGet).performClick();
		Intent boxScore = shadowOf(screen).getNextStartedActivity();
		assertEquals(LiveInGame.class.getName(), boxScore.getComponent().getClassName());
		// The Get button opens LiveInGame for the game shown, passing its id and a from_gc extra.
		assertEquals(2012020501L, boxScore.getLongExtra("game_id", 0));
		assertTrue(boxScore.hasExtra("from_gc"));
	}

	@Test
	public void standingsByDivisionThenScoresOfFinishedGames() throws Exception {
		// Standings are served at fixed paths under stats/v1/BUF/standings rather than through
		// content().
		steps.file("stats/v1/BUF/standings/eastern.json", EASTERN);
		steps.file("stats/v1/BUF/standings/western.json", WESTERN);
		// The third game, on 5 April, is READY rather than finished, so the scores list leaves it
		// out.
		steps.content("teamSchedule", schedule(game(2, 3, 2013, 2012020501L, "ENDOFGAME", "HOME", 6, "Bruins", 4, 2, "W"),
				game(31, 3, 2013, 2012020502L, "ENDOFGAME", "AWAY", 3, "Rangers", 2, 3, "OTL"),
				game(5, 4, 2013, 2012020503L, "READY", "HOME", 9, "Senators", 0, 0, "")));
		final StendingsScoresList screen = (StendingsScoresList) steps.fromMenu(R.id.standingsButton);
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		// More than six rows shows that both conferences arrived: five teams plus their division
		// headers.
		waitUntil(() -> list.getAdapter().getCount() > 6 && screen.findViewById(R.id.stats_progressbar).getVisibility() == View.GONE);

		List<String> standings = rows(list);
		assertEquals("NORTHEAST|GP|W-L-OT|PTS|GF|GA", standings.get(0));
		// A row holds rank, nickname, games played, the record as "19 -9 -2", points, and goals
		// for and against.
		assertEquals("1|Blades|30|19 -9 -2|40|95|78", standings.get(1));

		screen.findViewById(R.id.scoresButton).performClick();
		List<String> scores = rows(list);
		// The scores list is one month header plus the two finished games.
		assertEquals(3, scores.size());
		assertEquals("MARCH 2013", scores.get(0));
		// newest first; the home team on the right
		assertEquals("3/31/2013  OT|Blades 2|Rangers 3", scores.get(1));
		// In the home game, Blades appear on the right; the result cell shows W here, and the OTL
		// game above shows "OT".
		assertEquals("3/2/2013  W|Bruins 2|Blades 4", scores.get(2));

		View row = list.getAdapter().getView(2, null, list);
		// Row 2 is the 2 March game, so its id must be in the started intent; the id argument
		// passed here is simply 0.
		list.performItemClick(row, 2, 0);
		Intent boxScore = shadowOf(screen).getNextStartedActivity();
		assertEquals(2012020501L, boxScore.getLongExtra("game_id", 0));
	}
}
