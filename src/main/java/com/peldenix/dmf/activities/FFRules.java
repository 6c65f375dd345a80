/*
 * Displays a fixed page of fantasy-game scoring and rules inside a WebView, in an activity locked
 * to portrait. onCreate inflates the layout and lets the base activity attach its menu. It then
 * sets up the WebView so that followed links load in the same view, and hands it a complete HTML
 * document built from string literals. The three static strings hold more rules pages that use the
 * same inline stylesheet and alternating row bands as the page that is loaded. The back button
 * ends the activity, and onActivityResult passes a returned "menu" request on to the caller before
 * closing.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldenix.dmf.client.android.sabres.R;

/**
 * Screen whose whole content is one WebView fed from in-memory markup. It keeps no instance
 * fields, so each onCreate rebuilds the page from the literal and restores no state of its own. It
 * extends BaseActivity, which supplies showMenu and declares the buttonClickHandler overridden
 * below.
 */
public class FFRules extends BaseActivity {

    /**
     * Rules page in the same layout as the loaded page: the style block, a grey SCORING band, a
     * black HOW TO PLAY band, then a grey band holding the long official rules with one list item
     * per clause. The SCORING band lists goals, assists, penalty minutes, plus/minus, and hits or
     * blocked shots, and HOW TO PLAY asks for three forwards and two defense. Clause headings are
     * inline bold and underlined text, not h2 elements, and paired br tags separate paragraphs
     * inside each li. Embedded double quotes are escaped as \" and registered marks use the &reg;
     * entity, so both must survive any edit.
     */
    private final static String F5_RULES_DALLAS = 
    	"<head><style type=\"text/css\">" +
        "div{padding: 5px; margin: 0px;}" +
        "a{color:#FFF}" +
        "body {padding: 0px; margin: 0px;color: #fff; font-size:13px; font-family: Helvetica; display: inline; text-align: left;}" +
        "h2{font-size:12px;}" +
        "p{text-align: justify;font-size:10px;background-color:#343434;}" +
        "li{text-align: justify;padding: 1px;font-size:10px;}" +
        "div.row1{background-color: #343434;}" +
        "div.row2{background-color: #000000;} " +
        "ul{list-style: disc inside url(); padding: 0px; margin: 0px; }" +
        "</style></head>" +
        "<body style=\"background-color:#000000;\">" +
        "<div class=\"row1\"><h2>SCORING</h2>" +
        "<ul><li>GOAL = 2PTS</li>" +
        "<li>ASSIST = 1PT</li>" +
        "<li>PIM = 1PT FOR EVERY 2PIM (ROUND DOWN ON MAJORS)</li>" +
        "<li>+/- = +1PT FOR + / -1PT FOR A -</li>" +
        "<li>HIT/BLOCKED SHOT = 1PT FOR EVERY CREDITED HIT OR BLOCKED SHOT</li>" +
        "</ul></div>" +
        "<div class=\"row2\"><h2>HOW TO PLAY</h2>" +
        "<ul><li>SELECT 3 FORWARDS AND 2 DEFENSE FROM TONIGHT'S LINE-UP</li>" +
        "<li>POINTS AWARDED FOR EVERY SCORING PLAY AS OUTLINED ABOVE</li>" +
        "<li>YOUR POINT TOTAL IS THE CUMULATIVE TOTAL OF YOUR 5 PLAYERS</li>" +
        "</ul></div>" +

        "<div class=\"row1\">" +
        "<h2>DALLAS STARS \"FANTASY FIVE\" GAME OFFICIAL RULES</h2>" +
        "<ul>" +
        "<li><b><u>Eligibility.</u></b> The Dallas Stars \"Fantasy Five\" Game (the \"Game\") is open only to legal residents of the forty-eight (48) contiguous United States (excluding Rhode Island) who are eighteen (18) years of legal age or older (except in the case of legal residents of certain states where the age of majority is greater than eighteen (18) years of age, such legal age of majority) at the time of entry.  Employees, officers, and directors (including immediate family members (spouse, parent, child, sibling and their respective spouses, regardless of where they reside) and members of the same household, whether or not related) of DSE Hockey Club, L.P., American Airlines, Inc., BBY Solutions, Inc. and each of their respective parents, affiliated companies, subsidiaries, licensees, distributors, dealers, retailers, printers, advertising and promotion agencies, and any and all other companies associated with the Game are not eligible to participate or win a prize. The Game is subject to all applicable federal, state and local laws, rules and regulations.  Void outside the forty-eight (48) contiguous United States, in Puerto Rico, Hawaii, Alaska, Rhode Island and where prohibited or restricted by law, rule or regulation.<br/><br/>" +
        "</li><li><b><u>Prize Details</u><br/>TRAVEL CERTIFICATES</b><br/>One Grand Prize, consisting of Two (2) Roundtrip Business Travel Authorization Certificates (each a \"Travel Certificate\") on American Airlines or its \"Airline Associates\" (American Eagle, Executive Airlines or the AmericanConnection&reg; carrier) from any city served by American Airlines or its Airline Associates in the 48 contiguous United States to the destination of Winner's choice.  Includes 48 contiguous United States and the Bahamas, Canada, Caribbean, Mexico, and Eastern and Western Europe. Grand Prize approximate retail value ARV of Grand Prize:  $10,400.  Six (6) Second Prizes, each consisting of Two (2) Roundtrip Coach Travel Certificates from any city served by American Airlines or its Airline Associates in the 48 contiguous United States to the destination of Winner's choice.  Includes 48 contiguous United States and the Bahamas, Canada, the Caribbean and Mexico.  ARV of each Second Prize:  $1,500.    Total ARV of all Prizes:  $19,400.  Travel Certificates are subject to availability of promotional inventories and current embargoed dates.  Winners are responsible for the full cost of transportation to and from the closest American Airlines departure city and their place of residence.  Winners are responsible for any and all applicable fees, service charges, surcharges or passenger facility charges and all insurance costs, federal, state, local and foreign taxes, if any, gratuities, meals, incidentals and any other unspecified expenses associated with acceptance or use of the Prize.  Some of these taxes, fees and other amounts may be due upon booking/ticketing the Travel Certificates.<br/><br/>" +
        "</li><li><b>AMERICAN AIRLINES TRAVEL AUTHORIZATION CERTIFICATE TERMS.</b><br/>Travel Certificates may be used for air travel wholly on American Airlines or its Airline Associates.  Travel Certificates are redeemable for air travel sold and originating in the 48 contiguous United States.  Travel Certificates are not returnable or redeemable for cash, except where required by law.  Lost, stolen or damaged Travel Certificates will not be replaced.  Travel Certificates have no implied warranties and are not credit or debit cards.  Travel Certificates are based on availability at the time of reservation, and must adhere to applicable embargo dates.  All travel must occur within one year following Travel Certificate issuance.  Expiration date cannot be extended.  Travel using Travel Certificates does not qualify for American Airlines AAdvantage&reg; mileage credit or elite status.  American Airlines reserves the right to revise Travel Certificate rules and conditions at any time without notice.<br /><br />" +
        "</li><li><b>AMERICAN AIRLINES TRAVEL TERMS.</b><br />All travel must be completed one year from the date the Travel Certificate is issued.  If Winner is unable to travel by this date, Prize will be forfeited.  Travel must originate and end at the airport nearest Winner's home that is served by American Airlines or its Airline Associates.  Travel is subject to availability and certain other restrictions, which are subject to change in the sole discretion of American Airlines.  Winner's guest must be 18 years of age or older if not a member of Winner's immediate family and will be required to execute and return a liability/publicity release (which must also be signed by such guest's parent or legal guardian, if minor) prior to travel.  Winner and Winner's guest must travel together on the same itinerary, including the same departure date, destination and return date.  No stopovers are permitted on tickets issued as a Prize; if a stopover occurs, the Prize will terminate at the stopover point and full fare will be charged for the remaining segments, including the return, of the trip.  Sponsor and Prize Provider are not liable for any expenses incurred as a consequence of a flight cancellation or flight delay.  Schedules subject to change without notice.<br /><br />" +
        "</li><li><b>BEST BUY GIFT CARDS.</b><br/>The Winner of each Fantasy Five Game shall receive One (1) gift card worth fifty dollars ($50) for use at any participating \"Best Buy\" store in the Dallas-Fort Worth metropolitan area. Total ARV of all Prizes:  $3,400. Winners are responsible for any and all applicable fees, service charges, surcharges and all federal, state, local and foreign taxes, if any, and any other unspecified expenses associated with acceptance or use of the Gift Cards.  Some of these taxes, fees and other amounts may be due upon redemption of the Gift Cards.<br/><br/>The winners of the Travel Certificates and the Best Buy Gift Cards shall be referred to herein, individually, each as a \"Winner\" and, collectively, as the \"Winners\".<br/><br/>" +
        "</li><li><b><u>Notification.</u></b> The potential Winners will be notified at the e-mail address, postal address and/or telephone number (in the sole discretion of Sponsors) provided at the time of entry (the \"Prize Notification\").  In the event that any potential Winner does not respond to any such Prize Notification within three (3) days of date of issuance, a disqualification will result and prize will be forfeited and, at Sponsors' sole discretion and time permitting, an alternate potential Winner may be randomly selected from among all remaining eligible entries.  The potential Winners may be required to submit his/her valid social security number and/or other identification to Sponsors and may be required to execute, have notarized and return an Affidavit of Eligibility and Release of Liability and, unless prohibited by law, Publicity, within five (5) days of date of issuance.  Failure to submit any identification required by Sponsors or to return the required documents within the specified time period, noncompliance with these Official Rules or the return of any prize or Prize Notification as undeliverable may result in disqualification and prize forfeiture and, at Sponsors' sole discretion and time permitting, may cause an alternate potential Winner to be randomly selected from among all remaining eligible entries.<br/><br/>" +
        "</li><li><b><u>Waiver of Liability/Publicity Release.</u></b> By participating in the Game and submitting any entries, each entrant agrees to (i) be bound by these Official Rules, including all entry requirements, and (ii) waive any and all claims against the Sponsors, DSE GP, Inc., Dallas Sports & Entertainment, L.P., DSE Hockey Centers GP, Inc., DSE Hockey Centers, L.P., DSE Hockey Club GP, Inc., Prize Provider, and each of their respective parents, affiliated companies, subsidiaries, officers, directors, employees, agents, licensees, distributors, dealers, retailers, printers, representatives and advertising and promotion agencies, and any and all other companies associated with the Game, and all of their respective officers, directors, employees, agents and representatives (collectively, \"Released Parties\") for any injury, damage or loss that may occur, directly or indirectly, in whole or in part, from the participation in the Game or from the acceptance, receipt or use of any Prize or any travel or activity related to the receipt or use of any Prize.  By participating in the Game, each entrant gives his/her express permission to be contacted by the Sponsors by telephone, e-mail and/or postal mail for Game purposes.  The Winners, by acceptance of any Prize, grants to Sponsors, and each of their respective designees the right to publicize such Winner's name, address (city and state of residence), photograph, voice, statements and/or other likeness and prize information for advertising, promotional and/or trade and/or any other purpose in any media or format now known or hereafter devised, throughout the world, in perpetuity, without limitation and without further compensation, consideration, permission or notification, unless prohibited by law.<br/><br/>" +
        "</li><li><b><u>General Conditions.</u></b> Released Parties are not responsible for stolen, late, incomplete, illegible, inaccurate, misdirected, lost, misrouted, scrambled, damaged, delayed, undelivered, mutilated, postage-due or garbled entries, transmissions, e-mail or mail; or for lost, interrupted or unavailable network, cable, satellite, server, Internet Service Provider (ISP), wireless network, website, or other connections including those through and/or by any website, availability or accessibility or miscommunications or failed computer, satellite, telephone, cable or wireless transmissions, lines, or technical failure or jumbled, scrambled, delayed, or misdirected transmissions or computer hardware or software malfunctions, failures or difficulties; any error, omission, interruption, defect or delay in transmission, processing, or communication; non-delivery; misdirected, blocked, or delayed e-mail notifications; printing, typographical or other errors appearing within these Official Rules, in any Game-related advertisements or other materials; or any other errors, problems or difficulties of any kind whether human, mechanical, electronic, network, computer, telephone, mail, typographical, printing or otherwise relating to or in connection with the Game, including, without limitation, errors or difficulties which may occur in connection with the administration of the Game, the processing of entries, the announcement of any Prize or in any Game-related materials, or the cancellation or postponement of any flight.  Released Parties are also not responsible for any incorrect or inaccurate information, whether caused by website users, tampering, hacking, or by any equipment or programming associated with or utilized in the Game.  Released Parties are not responsible for injury or damage to participants' or to any other person's computer related to or resulting from participating in this Game or downloading materials from or use of the website.  Persons who tamper with or abuse any aspect of the Game or website or attempt to undermine the legitimate operation of the Game by cheating, deception or other unfair playing practices, or intend to annoy, abuse, threaten or harass any other entrant or any representatives of Sponsors or who are in violation of these Official Rules, as solely determined by Sponsors, will be disqualified and all associated entries will be void.  Any attempt to deliberately damage the content or operation of the Game is unlawful and subject to legal action by the Sponsors, or their respective agents.  Sponsors shall have the sole right to disqualify any entrant for violation of these Official Rules or any applicable laws relating to the Game, and to resolve all disputes in its sole discretion.  Released Parties (i) make no warranty, guaranty or representation of any kind concerning any Prize (or any portion thereof), and (ii) disclaim any implied warranty.  Sponsors' failure to enforce any term of these Official Rules shall not constitute a waiver of that provision.  All disputes will be resolved under applicable U.S. laws in the Collin County, State of Texas. <br/><br/>" +
        "Sponsors reserve the right, in their sole discretion, to cancel or suspend the Game (or any portion thereof) should virus, bugs, unauthorized human intervention, or other causes corrupt administration, security, fairness, integrity or proper operation of the Game (or any portion thereof).  In the event of cancellation, Sponsors may elect to identify the Winners and award the Prizes by way of drawing from among all non-suspect, eligible entries received up to the time of such cancellation.<br/><br/>" +
        "<b>CAUTION: ANY ATTEMPT TO DELIBERATELY DAMAGE ANY WEBSITE ASSOCIATED WITH THE GAME OR UNDERMINE THE CONTENT OR LEGITIMATE OPERATION OF THE GAME MAY BE A VIOLATION OF CRIMINAL AND CIVIL LAWS AND SHOULD SUCH AN ATTEMPT BE MADE, SPONSORS WILL DISQUALIFY ANY SUCH ENTRANT, AND SPONSORS, AND/OR THEIR RESPECTIVE AGENTS RESERVE THE RIGHT TO SEEK DAMAGES (INCLUDING ATTORNEYS' FEES) AND OTHER REMEDIES FROM ANY PERSON OR PERSONS RESPONSIBLE FOR THE ATTEMPT TO THE FULLEST EXTENT PERMITTED BY LAW.</b><br/><br/>" +
        "Entries generated by a script, macro or other mechanical or automated means will be disqualified.  In the event of dispute as to the identity or eligibility of any potential Winner based on an e-mail address, the winning entry will be declared made by the \"Authorized Account Holder\" of the e-mail address submitted at the time of entry provided he/she is eligible according to these Official Rules.  The \"Authorized Account Holder\" is defined as the natural person to whom the applicable Internet service provider or other organization (such as a business or educational institution) has assigned the e-mail address for the domain associated with the submitted e-mail address.<br/><br/>" +
        "</li><li><b><u>Miscellaneous.</u></b> By participating in the Game, participants agree to be bound by these rules. No transfer, assignment, cash redemption or substitution of any prize shall be permitted except by Sponsors due to prize availability and then with a prize of equal or greater value; provided no such substitute prize shall be from American without its prior written consent.. Participants agree that the decisions of Sponsors related to the Game and all results are final. By participating in the Game, each winner consents to the use of his or her name and/or likeness for promotional purposes without additional compensation, except where prohibited by law.<br/><br/>" +
        "</li><li><b><u>Winners' List.</u></b> For Winner information (available after ___________), mail a request and self-addressed envelope to: Dallas Stars \"Fantasy Five\" Game, 100 Example Avenue, Springfield, TX 00000.  Winner's list requests must be received by _______________.  <br/><br/>" +
        "</li><li><b><u>Prize Provider(s).</u></b><br/><br/>(i) American Airlines, Inc., 200 Sample Blvd., Springfield, Texas 00000.<br/>(ii) Best Buy Stores, L.P.<br/><br/>" +
        "American Eagle, Executive Airlines and the AmericanConnection&reg; carrier are regional airlines associated with American Airlines, Inc. American Eagle service is operated by American Eagle Airlines, Inc., or Executive Airlines, Inc., each of which is a wholly owned subsidiary of the parent company of American Airlines. The AmericanConnection&reg; service is operated by Chautauqua Airlines, Inc., an unaffiliated independent contractor. <br/><br/>" +
        "Best Buy Stores, L.P., and Best Buy trademarks and copyrights are proprietary to Best Buy Sores, L.P.. All rights reserved.<br/><br/>" +
        "Dallas Stars trademarks and copyrights are proprietary to DSE Hockey Club, L.P. and the National Hockey League. All rights reserved.<br/><br/>" +
        "AmericanAirlines, AAdvantage, Admirals Club, American Eagle, Executive Airlines and AmericanConnection are trademarks of American Airlines, Inc.  All rights reserved.<br/><br/>" +
        "</li><li><b><u>Sponsors.</u></b> DSE Hockey Club, L.P., American Airlines, Inc. and Best Buy Stores, L.P.</li></ul></div></body>";
    
    /**
     * Short rules page: the same stylesheet, the SCORING and HOW TO PLAY bands, then a grey
     * OFFICIAL RULES band with two items about signing in and changing the team before the opening
     * faceoff. Its text is character for character the same as the literal that onCreate passes to
     * loadDataWithBaseURL. A wording change made in one of the two places is therefore not carried
     * into the other.
     */
    private final static String F5_RULES_DEFAULT = 
        "<head><style type=\"text/css\">" +
        "div{padding: 5px; margin: 0px;}" +
        "a{color:#FFF}" +
        "body {padding: 0px; margin: 0px;color: #fff; font-size:13px; font-family: Helvetica; display: inline; text-align: left;}" +
        "h2{font-size:12px;}" +
        "p{text-align: justify;font-size:10px;background-color:#343434;}" +
        "li{text-align: justify;padding: 1px;font-size:10px;}" +
        "div.row1{background-color: #343434;}" +
        "div.row2{background-color: #000000;} " +
        "ul{list-style: disc inside url(); padding: 0px; margin: 0px; }" +
        "</style></head>" +
        "<body style=\"background-color:#000000;\">" +
        "<div class=\"row1\"><h2>SCORING</h2>" +
        "<ul><li>GOAL = 2PTS</li>" +
        "<li>ASSIST = 1PT</li>" +
        "<li>PIM = 1PT FOR EVERY 2PIM (ROUND DOWN ON MAJORS)</li>" +
        "<li>+/- = +1PT FOR + / -1PT FOR A -</li>" +
        "<li>HIT/BLOCKED SHOT = 1PT FOR EVERY CREDITED HIT OR BLOCKED SHOT</li>" +
        "</ul></div>" +
        "<div class=\"row2\"><h2>HOW TO PLAY</h2>" +
        "<ul><li>SELECT 3 FORWARDS AND 2 DEFENSE FROM TONIGHT'S LINE-UP</li>" +
        "<li>POINTS AWARDED FOR EVERY SCORING PLAY AS OUTLINED ABOVE</li>" +
        "<li>YOUR POINT TOTAL IS THE CUMULATIVE TOTAL OF YOUR 5 PLAYERS</li>" +
        "</ul></div>" +

        "<div class=\"row1\">" +
        "<h2>OFFICIAL RULES</h2>" +
        "<ul>" +
        "<li>MUST SIGN-IN TO BE ELIGIBLE FOR PRIZES AWARDED FOR EACH GAME, MONTHLY, AND A GRAND PRIZE FOR THE SEASON WINNER</li>" +
        "<li>YOU CAN CHANGE YOUR TEAM AS OFTEN AS YOU'D LIKE UNTIL THE OPENING FACEOFF</li>" +
        "</ul>" +
        "</div></body>";

    /**
     * Rules page with the bands in the opposite order: HOW TO PLAY in the grey row1 band first and
     * SCORING in the black row2 band second. The plus/minus text is spread over three li elements,
     * so it renders as three separate bullets. Of the three strings, this is the only one with a
     * trailing p element and an anchor. The p rule (grey background, justified 10px text) and the
     * white a rule in the shared stylesheet therefore change the look of this page alone.
     */
    private final static String F5_RULES_DUCKS = 
        "<head><style type=\"text/css\">" +
        "div{padding: 5px; margin: 0px;}" +
        "a{color:#FFF}" +
        "body {padding: 0px; margin: 0px;color: #fff; font-size:13px; font-family: Helvetica; display: inline; text-align: left;}" +
        "h2{font-size:12px;}" +
        "p{text-align: justify;font-size:10px;background-color:#343434;}" +
        "li{text-align: justify;padding: 1px;font-size:10px;}" +
        "div.row1{background-color: #343434;}" +
        "div.row2{background-color: #000000;} " +
        "ul{list-style: disc inside url(); padding: 0px; margin: 0px; }" +
        "</style></head>" +
        "<body style=\"background-color:#000000;\">" +
        "<div class=\"row1\"><h2>HOW TO PLAY</h2>" +
        "<ul><li>SELECT A LINEUP OF 2 FORWARDS AND 2 DEFENSEMEN PRIOR TO THE START OF THE NEXT DUCKS GAME</li>" +
        "<li>POINTS ARE AWARDED FOR DIFFERENT CATEGORIES, AS OUTLINED BELOW</li>" +
        "<li>YOUR POINT TOTAL IS THE CUMULATIVE TOTAL OF YOUR 5 PLAYERS</li>" +
        "<li>YOU CAN CHANGE YOUR TEAM AS OFTEN AS YOU'D LIKE UNTIL THE OPENING FACEOFF ON THE DAY OF GAMES ONLY</li>" +
        "<li>PRIZES WILL BE AWARDED TO THE TOP 3 SCORERS FANTASY FIVE EVERY MONTH, AND AFTER THE LAST DUCKS GAME OF THE SEASON</li>" +
        "<li>MONTH FIRST PRIZE: DUCKS TEAM-AUTOGRAPHED JERSEY; SECOND PRIZE: DUCKS TEAM-AUTOGRAPHED STICK; THIRD PRIZE: PUCK AUTOGRAPHED BY THE DUCKS PLAYER OF THE FAN'S CHOOSING</li>" +
        "<li>GRAND PRIZES FOR SEASON TOTAL ARE STILL TO BE DETERMINED</li>" +
        "</ul></div>" +
        "<div class=\"row2\"><h2>SCORING</h2>" +
        "<ul><li>GOAL = 2 PTS</li>" +
        "<li>ASSIST = 1 PT</li>" +
        "<li>PIM = 1 PT FOR EVERY 2 PENALTY MINUTES (ROUND DOWN ON MAJORS)</li>" +
        "<li>+/- = +1 PT WHEN AN EVEN-STRENGTH GOAL IS SCORED FOR THAT PLAYER'S TEAM WHILE</li>" +
        "<li>PLAYER IS ON THE ICE; -1 PT WHEN AN EVEN-STRENGTH GOAL IS SCORED FOR THAT </li>" +
        "<li>PLAYER'S TEAM WHILE PLAYER IS ON THE ICE</li>" +
        "<li>HIT = 1 PT FOR EVERY CREDITED HIT OR BLOCKED SHOT</li>" +
        "<li>BLOCKED SHOT = 1 PT FOR EVERY CREDITED BLOCKED SHOT</li>" +
        "</ul></div>" +
        "<p>" +
            "PLEASE NOTE THAT OCCASIONALLY POINTS WILL BE CREDITED TO A PLAYER DURING A GAME, AND LATER CREDITED BEFORE THE GAME IS COMPLETE.<br />" +
            "<a href=\"http://team.example/club/m_page.htm?id=74338\">FOR ALL OF THE OFFICIAL RULES, PLEASE VISIT THE FANTASY FIVE OFFICIAL RULES PAGE HERE.</a>" +
        "</p></body>";
    
    /**
     * Builds the screen, and the order of steps matters. findViewById can only find the WebView
     * after setContentView has inflated R.layout.ff_rules. The page is loaded only after the
     * WebView client is installed, so any link the user follows is already routed through that
     * client.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first, as the Activity lifecycle requires. Without it the
        // framework throws once onCreate returns.
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so the page is always laid out at portrait width,
        // whichever way the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The inflated layout must contain a view with the id webView. If it is missing,
        // findViewById returns null and the next call on it throws a NullPointerException.
        setContentView(R.layout.ff_rules);
        showMenu();

        // findViewById returns a plain View here, so the cast is checked only at run time. A view
        // with this id that is not a WebView makes it throw ClassCastException.
        WebView web = (WebView)findViewById(R.id.webView);
        // JavaScript is switched on for this view. The inline markup itself contains no script, so
        // the setting only affects pages reached by following a link.
        web.getSettings().setJavaScriptEnabled(true);
        // A WebView without a client of its own passes a followed link to the system, which
        // usually opens another app. Installing this client keeps navigation inside this view.
        web.setWebViewClient(new WebViewClient()
        {
            // Called when the user follows a link. The override loads the same URL into this view
            // and returns true, so the address opens here instead of being handed to an external
            // app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                // Returning true tells the WebView the app has dealt with the navigation itself.
                // Returning false would also let the WebView run its own load of the address that
                // loadUrl has already started.
                return true;
            }
        });
        // Loads the page from a string. The null base URL leaves relative references with nothing
        // to resolve against. The mime type and utf-8 encoding tell the WebView how to parse the
        // characters, and the final null leaves the history URL at its default. The stylesheet
        // gives row1 bands a dark grey (#343434) background and row2 bands black on a black body,
        // all with white text. List items are set at 10px and band headings at 12px.
        web.loadDataWithBaseURL(null,
            "<head><style type=\"text/css\">" +
            "div{padding: 5px; margin: 0px;}" +
            "a{color:#FFF}" +
            "body {padding: 0px; margin: 0px;color: #fff; font-size:13px; font-family: Helvetica; display: inline; text-align: left;}" +
            "h2{font-size:12px;}" +
            "p{text-align: justify;font-size:10px;background-color:#343434;}" +
            "li{text-align: justify;padding: 1px;font-size:10px;}" +
            "div.row1{background-color: #343434;}" +
            "div.row2{background-color: #000000;} " +
            "ul{list-style: disc inside url(); padding: 0px; margin: 0px; }" +
            "</style></head>" +
            "<body style=\"background-color:#000000;\">" +
            "<div class=\"row1\"><h2>SCORING</h2>" +
            "<ul><li>GOAL = 2PTS</li>" +
            "<li>ASSIST = 1PT</li>" +
            "<li>PIM = 1PT FOR EVERY 2PIM (ROUND DOWN ON MAJORS)</li>" +
            "<li>+/- = +1PT FOR + / -1PT FOR A -</li>" +
            "<li>HIT/BLOCKED SHOT = 1PT FOR EVERY CREDITED HIT OR BLOCKED SHOT</li>" +
            "</ul></div>" +
            "<div class=\"row2\"><h2>HOW TO PLAY</h2>" +
            "<ul><li>SELECT 3 FORWARDS AND 2 DEFENSE FROM TONIGHT'S LINE-UP</li>" +
            "<li>POINTS AWARDED FOR EVERY SCORING PLAY AS OUTLINED ABOVE</li>" +
            "<li>YOUR POINT TOTAL IS THE CUMULATIVE TOTAL OF YOUR 5 PLAYERS</li>" +
            "</ul></div>" +
    
            "<div class=\"row1\">" +
            "<h2>OFFICIAL RULES</h2>" +
            "<ul>" +
            "<li>MUST SIGN-IN TO BE ELIGIBLE FOR PRIZES AWARDED FOR EACH GAME, MONTHLY, AND A GRAND PRIZE FOR THE SEASON WINNER</li>" +
            "<li>YOU CAN CHANGE YOUR TEAM AS OFTEN AS YOU'D LIKE UNTIL THE OPENING FACEOFF</li>" +
            "</ul>" +
            "</div></body>", 
        "text/html", "utf-8", null);
    }

    /**
     * Receives clicks on this screen through the contract set by the superclass. Only the back
     * button is recognised; a view with any other id falls through the switch and nothing happens.
     */
    @Override
    public void buttonClickHandler(View v) {
        // Dispatches on the clicked view's id, so the handler needs no stored references to the
        // buttons.
        switch (v.getId()) {
            // R.id values are compile-time constants in an application module, which is what
            // allows them to serve as case labels.
            case R.id.backButton:
                // finish ends this activity without calling setResult. The activity that started
                // it therefore receives RESULT_CANCELED and no "menu" extra.
                finish();
                // The break stops control from running into any case added below after finish has
                // been called.
                break;
        }
    }

    /**
     * Handles results from activities started from this screen. Only a RESULT_OK result carrying a
     * "menu" extra triggers anything. Any other result is ignored, and the user stays on the rules
     * page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first, so any handling it does still runs before this
        // screen decides whether to close.
        super.onActivityResult(requestCode, resultCode, data);

        // if a "menu" extra is returned, quit back to menu
        if (resultCode == RESULT_OK && data.hasExtra("menu")) {
            // Hands back the very Intent it received, extras included, with RESULT_OK, so the
            // caller sees the same "menu" flag and can act on it in turn. The result has to be set
            // before finish, because it is delivered to the caller when this activity finishes.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
