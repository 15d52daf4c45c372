package com.fenbefen.client.gui.comp;

import java.util.regex.Pattern;

public interface IFieldFormatter {

    Pattern REPLACE_PATTERN_NON_DBCS = Pattern.compile("[^\\u0000-\\u3000\\u3100-\\u31ff\\uff00-\\uffef]+");
    final int NO_PRECISION = -1;
    final int INVALID_FORMAT = -1;
    final int FORMAT_ERROR = -1;

    final int FORMAT_TRUE = 1;

    final char MASK_HASH = '#';
    final char MASK_ZERO = '0';
    final char MASK_DOT = '.';
    final char MASK_COMMA = ',';
    final char MASK_HYPHEN = '-';
    final char MASK_APOSTROPHE = '\'';
    final char MASK_UNDERLINE = '_';

    final char MASK_C = 'C';
    final char MASK_R = 'R';
    final char LEFT_BRACKET = '[';
    final char RIGHT_BRACKET = ']';

    // Date
    final static int MASK_DAY_UPPER = 'D';
    final static int MASK_DAY_LOWER = 'd';
    final static int MASK_MONTH_UPPER = 'M';
    final static int MASK_MONTH_LOWER = 'm';
    final static int MASK_YEAR_UPPER = 'Y';
    final static int MASK_YEAR_LOWER = 'y';

    final static int MASK_WEEK_UPPER = 'w';
    final static int MASK_WEEK_LOWER = 'W';

    final static int DATE_FORMAT_TYPE_NONE = 0;
    final static int DATE_FORMAT_TYPE_INVALID = -1;
    final static int DATE_FORMAT_TYPE_NO_DATE = 99;
    final static int DATE_FORMAT_TYPE_D = 11;
    final static int DATE_FORMAT_TYPE_M = 12;
    final static int DATE_FORMAT_TYPE_Y = 13;
    final static int DATE_FORMAT_TYPE_YY = 14;
    final static int DATE_FORMAT_TYPE_DM = 21;
    final static int DATE_FORMAT_TYPE_MD = 22;
    final static int DATE_FORMAT_TYPE_MY = 23;
    final static int DATE_FORMAT_TYPE_MYY = 24;
    final static int DATE_FORMAT_TYPE_YM = 25;
    final static int DATE_FORMAT_TYPE_YYM = 26;
    final static int DATE_FORMAT_TYPE_DMY = 31;
    final static int DATE_FORMAT_TYPE_DMYY = 32;
    final static int DATE_FORMAT_TYPE_MDY = 33;
    final static int DATE_FORMAT_TYPE_MDYY = 34;
    final static int DATE_FORMAT_TYPE_YDM = 35;
    final static int DATE_FORMAT_TYPE_YYDM = 36;
    final static int DATE_FORMAT_TYPE_YMD = 37;
    final static int DATE_FORMAT_TYPE_YYMD = 38;

    // time
    final static int MASK_HOUR = 'h';
    final static int MASK_HOUR_UPPER = 'H';
    final static int MASK_MINUTE = 'n';
    final static int MASK_MINUTE_UPPER = 'N';
    final static int MASK_SECOND = 's';
    final static int MASK_SECOND_UPPER = 'S';
    final static int MASK_MIDI = 't';
    final static int MASK_MIDI_UPPER = 'T';

    final static int TIME_FORMAT_TYPE_NONE = 0;
    final static int TIME_FORMAT_TYPE_INVALID = -1;
    final static int TIME_FORMAT_TYPE_NO_TIME = -2;

    final static int TIME_FORMAT_TYPE_H = MASK_HOUR;
    final static int TIME_FORMAT_TYPE_M = MASK_MINUTE;
    final static int TIME_FORMAT_TYPE_S = MASK_SECOND;
    /** hhnn */
    final static int TIME_FORMAT_TYPE_HM = (MASK_HOUR << 8) | MASK_MINUTE;
    /** hhss */
    final static int TIME_FORMAT_TYPE_HS = (MASK_HOUR << 8) | MASK_SECOND;
    /** nnhh */
    final static int TIME_FORMAT_TYPE_MH = (MASK_MINUTE << 8) | MASK_HOUR;
    /** nnss */
    final static int TIME_FORMAT_TYPE_MS = (MASK_MINUTE << 8) | MASK_SECOND;
    /** sshh */
    final static int TIME_FORMAT_TYPE_SH = (MASK_SECOND << 8) | MASK_HOUR;
    /** ssnn */
    final static int TIME_FORMAT_TYPE_SM = (MASK_SECOND << 8) | MASK_MINUTE;

    /** hhnnss */
    final static int TIME_FORMAT_TYPE_HMS = (MASK_HOUR << 16) | (MASK_MINUTE << 8) | MASK_SECOND;
    /** hhssnn */
    final static int TIME_FORMAT_TYPE_HSM = (MASK_HOUR << 16) | (MASK_SECOND << 8) | MASK_MINUTE;
    /** nnhhss */
    final static int TIME_FORMAT_TYPE_MHS = (MASK_MINUTE << 16) | (MASK_HOUR << 8) | MASK_SECOND;
    /** nnsshh */
    final static int TIME_FORMAT_TYPE_MSH = (MASK_MINUTE << 16) | (MASK_SECOND << 8) | MASK_HOUR;
    /** sshhnn */
    final static int TIME_FORMAT_TYPE_SHM = (MASK_SECOND << 16) | (MASK_HOUR << 8) | MASK_MINUTE;
    /** ssnnhh */
    final static int TIME_FORMAT_TYPE_SMH = (MASK_SECOND << 16) | (MASK_MINUTE << 8) | MASK_HOUR;

    final static int TIME_FORMAT_TYPE_MASK_1 = 0x000000FF;
    final static int TIME_FORMAT_TYPE_MASK_2 = 0x0000FF00;
    final static int TIME_FORMAT_TYPE_MASK_3 = 0x00FF0000;

}
