/*
 * Turns a numeric response code into one info-level log line that pairs the number with a fixed
 * English description. The whole class is a single static switch over a logger fetched once at
 * class load. Callers pass the code, and nothing is returned or thrown. Codes not listed fall to
 * the default branch, including gaps such as 13–19 or 28–29 and any negative value.
 */
package welvilio.com.welvilio.agent.android.util;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

public final class ResponseCodeLogger {
    /**
     * Shared by every call; filled in the static block before logResponseCode can run.
     */
    private static Logger logger;

    static {
        // Read only here, so a logger that LoggerHolder hands out later is not seen by this class.
        logger = LoggerHolder.getLogger();
    }

    /**
     * Every branch logs at info level, even for codes whose text describes a failure, so filtering
     * by level will not separate errors from normal outcomes.
     */
    public static void logResponseCode(int responseCode) {
        // Each case ends with return rather than break; dropping one would fall through and write
        // the next case's message as a second line.
        switch (responseCode) {
            // The number passed in is printed unchanged in front of each text, so editing a
            // description changes only the log wording, not which code it matches.
            case 0:
                logger.info("response code: " + responseCode + "(Not http request)");
                return;
            case 1:
                logger.info("response code: " + responseCode + "(The content length of Request is zero)");
                return;
            case 2:
                logger.info("response code: " + responseCode + "(Read the content abnormal)");
                return;
            case 3:
                logger.info("response code: " + responseCode + "(The channel reads data or the thread pool is experiencing an exception)");
                return;
            case 4:
                logger.info("response code: " + responseCode + "(Protocol resolution exception)");
                return;
            case 5:
                logger.info("response code: " + responseCode + "(Server internal exception)");
                return;
            case 6:
                logger.info("response code: " + responseCode + "(Protocol configRequest is missing required parameters)");
                return;
            // From 7 to 12 the texts report app or user records that were not found. From 20 to 27
            // they report records that exist but are disabled, expired, frozen or filtered.
            case 7:
                logger.info("response code: " + responseCode + "(App does not exist)");
                return;
            case 8:
                logger.info("response code: " + responseCode + "(App user does not exist)");
                return;
            case 9:
                logger.info("response code: " + responseCode + "(App belongs to the user level does not exist)");
                return;
            case 10:
                logger.info("response code: " + responseCode + "(App belongs to monthly control user does not exist)");
                return;
            case 11:
                logger.info("response code: " + responseCode + "(App Monthly control User status does not exist)");
                return;
            case 12:
                logger.info("response code: " + responseCode + "(App user status does not exist)");
                return;
            // Note the jump from 12 to 20: values 13 to 19 log only the default line.
            case 20:
                logger.info("response code: " + responseCode + "(App Monthly control user is not enabled)");
                return;
            case 21:
                logger.info("response code: " + responseCode + "(App Monthly control user has expired)");
                return;
            case 22:
                logger.info("response code: " + responseCode + "(App Monthly control user has frozen)");
                return;
            case 23:
                logger.info("response code: " + responseCode + "(App user is not enabled)");
                return;
            case 24:
                logger.info("response code: " + responseCode + "(App user has expired)");
                return;
            case 25:
                logger.info("response code: " + responseCode + "(App user has been frozen)");
                return;
            case 26:
                logger.info("response code: " + responseCode + "(The client in the app client blacklist is filtered)");
                return;
            case 27:
                logger.info("response code: " + responseCode + "(The sdk version is less than or equal to the configuration sdk version is filtered)");
                return;
            // Codes from 30 up carry the redis filter marker. The escapes print as two em dashes
            // followed by >, so the log shows a small arrow before the text.
            case 30:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Does not meet the filter conditions directly return)");
                return;
            case 31:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live)");
                return;
            case 32:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Not live in the live statistics of the current monthly live control users live more than the monthly living)");
                return;
            case 33:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live)");
                return;
            case 34:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> The day has been sampled and does not allow repeated sampling and is not retry)");
                return;
            case 35:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day)");
                return;
            // 40 to 42 continue the day-sampling outcomes begun at 34, after a gap from 36 to 39
            // that falls to default.
            case 40:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> The day has been sampled and allowed to repeat sampling)");
                return;
            case 41:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> The day has been sampled and does not allow repeated sampling and is retry)");
                return;
            case 42:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> The day is not involved in sampling and the number of samples is all)");
                return;
            // 50, 51 and 52 print word for word the same descriptions as 31, 32 and 33, so only
            // the number in front tells these cases apart in the log.
            case 50:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live)");
                return;
            case 51:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Not live in the live statistics of the current monthly live control users live more than the monthly living)");
                return;
            case 52:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live)");
                return;
            case 53:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Has been involved in sampling and does not allow repeated sampling and is not retry)");
                return;
            case 54:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured)");
                return;
            // 55 likewise repeats the text of 54.
            case 55:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured)");
                return;
            // 60 to 64 close the list; anything from 65 upward goes to default.
            case 60:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> Has been involved in sampling and allowed to repeat sampling)");
                return;
            case 61:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014>Has been involved in sampling and does not allow repeated sampling and is retry)");
                return;
            case 62:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured)");
                return;
            case 63:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured)");
                return;
            case 64:
                logger.info("response code: " + responseCode + "(redis filter\u2014\u2014> No sample is sampled and the number of samples is all)");
                return;
            // Unlike every case above, this line leaves out the code itself, so an unknown value
            // cannot be read back from the log.
            default:
                logger.info("no such resposeCode");
                return;
        }
    }
}
