package com.jalrilor.smalite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int battery=0x7f020000;
        public static final int bonus_1_1_message=0x7f020001;
        public static final int bonus_1_1_star_1=0x7f020002;
        public static final int bonus_1_1_star_10=0x7f020003;
        public static final int bonus_1_1_star_2=0x7f020004;
        public static final int bonus_1_1_star_20=0x7f020005;
        public static final int bonus_1_1_star_5=0x7f020006;
        public static final int bonus_1_1_star_50=0x7f020007;
        public static final int bonus_1_1_star_lose=0x7f020008;
        public static final int bonus_1_2_message=0x7f020009;
        public static final int bonus_1_2_star=0x7f02000a;
        public static final int bonus_1_3_message=0x7f02000b;
        public static final int curtain_1_1=0x7f02000c;
        public static final int disclaimer=0x7f02000d;
        public static final int help=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int intro=0x7f020010;
        public static final int intro_on=0x7f020011;
        public static final int mac_1=0x7f020012;
        public static final int mac_1_bonus_1=0x7f020013;
        public static final int mac_1_bonus_3=0x7f020014;
        public static final int mac_1_bonus_3_alien=0x7f020015;
        public static final int mac_1_bonus_3_astronaut=0x7f020016;
        public static final int mac_1_bonus_3_booster=0x7f020017;
        public static final int mac_1_bonus_3_crash=0x7f020018;
        public static final int mac_1_bonus_3_launch=0x7f020019;
        public static final int mac_1_bonus_3_mars=0x7f02001a;
        public static final int mac_1_bonus_3_moon=0x7f02001b;
        public static final int mac_1_bonus_3_ship=0x7f02001c;
        public static final int mac_1_bonus_3_sun=0x7f02001d;
        public static final int mac_1_bonus_3_up=0x7f02001e;
        public static final int mac_1_bonus_round_target=0x7f02001f;
        public static final int mac_1_bonus_round_text_1=0x7f020020;
        public static final int mac_1_bonus_round_text_2=0x7f020021;
        public static final int mac_1_bonus_round_text_3=0x7f020022;
        public static final int mac_1_payouts=0x7f020023;
        public static final int menu=0x7f020024;
        public static final int menu_mac_1=0x7f020025;
        public static final int menu_mac_2=0x7f020026;
        public static final int menu_mac_3=0x7f020027;
        public static final int menu_scratch_bar=0x7f020028;
        public static final int reel1=0x7f020029;
        public static final int sc_cancel=0x7f02002a;
        public static final int sc_exit=0x7f02002b;
        public static final int sc_reward_1=0x7f02002c;
        public static final int sc_reward_2=0x7f02002d;
        public static final int sc_reward_3=0x7f02002e;
        public static final int scratch_card_1=0x7f02002f;
        public static final int scratch_card_1_foil=0x7f020030;
        public static final int scratch_card_1_icon1=0x7f020031;
        public static final int scratch_card_1_icon2=0x7f020032;
        public static final int scratch_card_1_icon3=0x7f020033;
        public static final int scratch_card_1_icon4=0x7f020034;
        public static final int scratch_card_1_icon5=0x7f020035;
        public static final int scratch_card_1_icon6=0x7f020036;
        public static final int scratch_card_2=0x7f020037;
        public static final int scratch_card_3=0x7f020038;
        public static final int scratch_card_bg=0x7f020039;
        public static final int scratch_card_coin=0x7f02003a;
        public static final int scratch_card_dust1=0x7f02003b;
        public static final int scratch_card_dust2=0x7f02003c;
        public static final int scratch_card_dust3=0x7f02003d;
        public static final int scratch_card_dust4=0x7f02003e;
        public static final int scratch_card_dust5=0x7f02003f;
        public static final int scratch_card_dust6=0x7f020040;
        public static final int scratch_card_mask=0x7f020041;
        public static final int scratch_card_prize_100=0x7f020042;
        public static final int scratch_card_prize_1000=0x7f020043;
        public static final int scratch_card_prize_10000=0x7f020044;
        public static final int scratch_card_prize_100000=0x7f020045;
        public static final int scratch_card_prize_1000000=0x7f020046;
        public static final int scratch_card_prize_200=0x7f020047;
        public static final int scratch_card_prize_2000=0x7f020048;
        public static final int scratch_card_prize_20000=0x7f020049;
        public static final int scratch_card_prize_500=0x7f02004a;
        public static final int scratch_card_prize_5000=0x7f02004b;
        public static final int scratch_card_prize_50000=0x7f02004c;
        public static final int scratch_card_prize_7000=0x7f02004d;
        public static final int scratch_card_stamp=0x7f02004e;
        public static final int scratch_card_stamp_lose=0x7f02004f;
        public static final int scratch_card_stamp_mark=0x7f020050;
        public static final int scratch_card_stamp_shadow=0x7f020051;
        public static final int shop=0x7f020052;
        public static final int winner=0x7f020053;
    }
    public static final class raw {
        public static final int game_intro=0x7f030000;
        public static final int mac_1_bg=0x7f030001;
        public static final int mac_1_bonus=0x7f030002;
        public static final int mac_1_bonus_money=0x7f030003;
        public static final int mac_1_bonus_money_old=0x7f030004;
        public static final int mac_1_booster=0x7f030005;
        public static final int mac_1_lose=0x7f030006;
        public static final int mac_1_payout=0x7f030007;
        public static final int mac_1_spin=0x7f030008;
        public static final int mac_1_spinstop=0x7f030009;
        public static final int mac_1_win=0x7f03000a;
        public static final int mac_1_win2=0x7f03000b;
        public static final int menu_select=0x7f03000c;
        public static final int mmc=0x7f03000d;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
