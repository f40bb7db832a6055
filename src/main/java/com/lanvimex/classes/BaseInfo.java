/*
 * Bundles session-wide data: the username, two timestamps, a count of new tickets, gender and job
 * lookup maps, and a nested Config of settings.
 */
package com.lanvimex.classes;

import java.io.Serializable;
import java.util.Map;

public class BaseInfo implements Serializable {

    public String username;
    public Config config;
    public int timestamp;
    public int last_timestamp;
    public int total_new_ticket;
    /**
     * gender and jobs are string-to-string maps, a different shape from the Gender class with its
     * fixed fields and the Jobs class with its list.
     */
    public Map<String, String> gender;
    public Map<String, String> jobs;

    public class Config implements Serializable {
        public String activity_start;
        public int certificate_request;
        public String desc_shop;
        public String desc_quiz_online;
        public String market_link;
        public String music_url;
        public String application_version;
        public boolean market_link_require;
        public int ticket_value;
        public int ticket_voice_consultant;

        /**
         * These two values sit beside the question_guide and question_translate names listed in
         * Decrement.DecrementName.
         */
        public int value_of_question_guide;
        public int value_of_question_translate;

        public int value_of_unit;
        public int value_coin;
        public int value_diamond;
    }

}
