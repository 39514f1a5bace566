package com.zenrodor.huawei2;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int stat_sys_third_app_notify=0x7f080378;
  }

  public static final class id {
    private id() {}

    public static final int push_big_bigtext_defaultView=0x7f0906b7;
    public static final int push_big_bigview_defaultView=0x7f0906b8;
    public static final int push_big_defaultView=0x7f0906b9;
    public static final int push_big_notification=0x7f0906ba;
    public static final int push_big_notification_content=0x7f0906bb;
    public static final int push_big_notification_date=0x7f0906bc;
    public static final int push_big_notification_icon=0x7f0906bd;
    public static final int push_big_notification_icon2=0x7f0906be;
    public static final int push_big_notification_title=0x7f0906bf;
    public static final int push_big_pic_default_Content=0x7f0906c0;
    public static final int push_big_text_notification_area=0x7f0906c1;
    public static final int push_pure_bigview_banner=0x7f0906cc;
    public static final int push_pure_bigview_expanded=0x7f0906cd;
  }

  public static final class layout {
    private layout() {}

    public static final int push_expandable_big_image_notification=0x7f0c01d5;
    public static final int push_expandable_big_text_notification=0x7f0c01d6;
    public static final int push_pure_pic_notification=0x7f0c01d7;
  }
}
