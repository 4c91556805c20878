package com.melvezo;

public final class R {
    public static final class attr {
        public static final int minTextSize = 0x7f01002b;
        public static final int precision = 0x7f01002c;
        public static final int sizeToFit = 0x7f01002d;
    }
    public static final class color {
        public static final int pj_alpha_green=0x7f0c002f;
        public static final int pj_black=0x7f0c0030;
        public static final int pj_gray=0x7f0c0031;
        public static final int pj_transparent=0x7f0c0032;
        public static final int pj_white=0x7f0c0033;
    }
    public static final class drawable {
        public static final int close_button=0x7f02003b;
        public static final int ic_launcher=0x7f020051;
        public static final int poll_view_border=0x7f020052;
        public static final int poll_view_button=0x7f020053;
        public static final int poll_view_button_shadow=0x7f020054;
        public static final int melvezo=0x7f020055;
        public static final int response_edit_text_background=0x7f020056;
        public static final int reward_image=0x7f020057;
    }
    public static final class dimen {
        public static final int close_button_height=0x7f080006;
        public static final int close_button_margin_right=0x7f080007;
        public static final int close_button_margin_top=0x7f080008;
        public static final int close_button_width=0x7f080009;
        public static final int collect_button_margin_bottom=0x7f08000a;
        public static final int collect_button_margin_left=0x7f08000b;
        public static final int collect_button_margin_right=0x7f08000c;
        public static final int multi_choice_button_height=0x7f08000d;
        public static final int multi_choice_button_margin_bottom=0x7f08000e;
        public static final int multi_choice_button_margin_left=0x7f08000f;
        public static final int multi_choice_button_margin_right=0x7f080010;
        public static final int multi_choice_button_text_size=0x7f080011;
        public static final int poll_image_height=0x7f080012;
        public static final int poll_image_margin_left=0x7f080013;
        public static final int poll_image_margin_top=0x7f080014;
        public static final int poll_image_width=0x7f080015;
        public static final int poll_view_height=0x7f080016;
        public static final int poll_view_width=0x7f080017;
        public static final int question_text_view_height=0x7f080018;
        public static final int question_text_view_margin_bottom=0x7f080019;
        public static final int question_text_view_margin_left=0x7f08001a;
        public static final int question_text_view_margin_right=0x7f08001b;
        public static final int question_text_view_margin_top=0x7f08001c;
        public static final int question_text_view_text_size=0x7f08001d;
        public static final int response_edit_text_margin_bottom=0x7f08001e;
        public static final int response_edit_text_margin_left=0x7f08001f;
        public static final int response_edit_text_margin_right=0x7f080020;
        public static final int response_edit_text_margin_top=0x7f080021;
        public static final int reward_text_view_height=0x7f080022;
        public static final int reward_text_view_margin_left=0x7f080023;
        public static final int reward_text_view_margin_right=0x7f080024;
        public static final int reward_text_view_text_size=0x7f080025;
        public static final int virtual_amount_text_view_height=0x7f080026;
        public static final int virtual_amount_text_view_margin_top=0x7f080027;
        public static final int virtual_amount_text_view_text_size=0x7f080028;
    }
    public static final class id {
        public static final int backgroundColorOverlay=0x7f0d006e;
        public static final int borderImageOverlay=0x7f0d006f;
        public static final int button=0x7f0d00b7;
        public static final int closeButton=0x7f0d0091;
        public static final int collectButton=0x7f0d0090;
        public static final int imagePoll1=0x7f0d0085;
        public static final int imagePoll2=0x7f0d0086;
        public static final int imagePoll3=0x7f0d0087;
        public static final int imagePoll4=0x7f0d0088;
        public static final int imagePollConfirm=0x7f0d0083;
        public static final int imagePollLayout=0x7f0d0080;
        public static final int imagePollMainImage=0x7f0d0082;
        public static final int imagePollMainLayout=0x7f0d0081;
        public static final int imagePollOtherLayout=0x7f0d0084;
        public static final int imageView=0x7f0d00b6;
        public static final int innerSpacer=0x7f0d0098;
        public static final int landscapeCoreLayout=0x7f0d0096;
        public static final int landscapeQALayout=0x7f0d0099;
        public static final int leftSpacer=0x7f0d0097;
        public static final int mcButton1=0x7f0d007c;
        public static final int mcButton2=0x7f0d007d;
        public static final int mcButton3=0x7f0d007e;
        public static final int mcButton4=0x7f0d007f;
        public static final int mcButtonsLayout=0x7f0d007b;
        public static final int message=0x7f0d00b9;
        public static final int messageImage=0x7f0d00b8;
        public static final int offerLayout=0x7f0d0074;
        public static final int offerLayout2=0x7f0d0092;
        public static final int pollImageLayout=0x7f0d0073;
        public static final int pollImageView=0x7f0d0078;
        public static final int pollView=0x7f0d0070;
        public static final int pollViewLayout=0x7f0d006d;
        public static final int portraitCoreLayout=0x7f0d0071;
        public static final int questionTextView=0x7f0d0079;
        public static final int responseEditText=0x7f0d008a;
        public static final int responseRewardsLayout=0x7f0d008d;
        public static final int rewardAmountTextView=0x7f0d008f;
        public static final int rewardImageView=0x7f0d008e;
        public static final int rightSpacer=0x7f0d009a;
        public static final int submitButton=0x7f0d008b;
        public static final int textResponseLayout=0x7f0d0089;
        public static final int topSpacer=0x7f0d0072;
        public static final int userInteractionLayout=0x7f0d007a;
        public static final int userRespondedLayout=0x7f0d008c;
        public static final int virtualAmountImageView=0x7f0d0077;
        public static final int virtualAmountImageView2=0x7f0d0095;
        public static final int virtualAmountRewardTextView=0x7f0d0075;
        public static final int virtualAmountRewardTextView2=0x7f0d0093;
        public static final int virtualAmountTextView=0x7f0d0076;
        public static final int virtualAmountTextView2=0x7f0d0094;
    }
    public static final class layout {
        public static final int activity_poll_view=0x7f04001a;
        public static final int image_text_button=0x7f040026;
    }
    public static final class string {
        public static final int Confirm=0x7f07000d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090004;
        public static final int poll_dialog_option_button=0x7f09013d;
        public static final int transparent_background_image_button=0x7f09013e;
    }
    public static final class styleable {
        public static final int[] AutofitTextView = {
            0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;
    };
}
