package org.fensaren.app;

@SuppressWarnings("all")
public final class R {
  private R() {}

  public static final class color {
    public static int accent = 2131099673;

    public static int bg_dark = 2131099682;

    public static int panel = 2131100460;

    public static int text_dim = 2131100481;

    public static int text_light = 2131100482;

    public static int tile_text = 2131100483;

    private color() {}
  }

  public static final class drawable {
    public static int banner = 2131230841;

    public static int ic_chevron_down = 2131230941;

    public static int ic_chevron_up = 2131230942;

    public static int ic_play = 2131230953;

    public static int ic_refresh = 2131230954;

    public static int ic_search = 2131230955;

    public static int ic_settings = 2131230957;

    public static int ic_star = 2131230958;

    public static int ic_tv = 2131230959;

    public static int ic_vpn = 2131230960;

    public static int tile_bg = 2131231084;

    private drawable() {}
  }

  public static final class id {
    public static int accountInfo = 2131427381;

    public static int backdrop = 2131427427;

    public static int categoryList = 2131427464;

    public static int channelList = 2131427473;

    public static int channelLogo = 2131427474;

    public static int channelName = 2131427475;

    public static int clockLabel = 2131427483;

    public static int connectGroup = 2131427491;

    public static int detailCast = 2131427531;

    public static int detailMeta = 2131427532;

    public static int detailPlot = 2131427533;

    public static int detailTitle = 2131427534;

    public static int epgBar = 2131427578;

    public static int epgChannelName = 2131427579;

    public static int epgNext = 2131427580;

    public static int epgNow = 2131427581;

    public static int episodeList = 2131427582;

    public static int episodeSub = 2131427583;

    public static int episodeTitle = 2131427584;

    public static int errorText = 2131427585;

    public static int expireLabel = 2131427639;

    public static int gridTitle = 2131427669;

    public static int iconSearch = 2131427708;

    public static int iconSettings = 2131427709;

    public static int iconVpn = 2131427710;

    public static int installButton = 2131427725;

    public static int loginButton = 2131427776;

    public static int logoutButton = 2131427778;

    public static int mainTiles = 2131427782;

    public static int modePerson = 2131427825;

    public static int modeTitle = 2131427826;

    public static int nextList = 2131427870;

    public static int notInstalledGroup = 2131427876;

    public static int nowDesc = 2131427880;

    public static int nowTime = 2131427881;

    public static int nowTitle = 2131427882;

    public static int ovpnConfigInput = 2131427905;

    public static int password = 2131427914;

    public static int playButton = 2131427923;

    public static int playerView = 2131427928;

    public static int poster = 2131427933;

    public static int posterGrid = 2131427934;

    public static int posterImage = 2131427935;

    public static int posterTitle = 2131427936;

    public static int progTime = 2131427938;

    public static int progTitle = 2131427939;

    public static int refreshCatalog = 2131427945;

    public static int saveTmdbButton = 2131427957;

    public static int searchIcon = 2131427969;

    public static int searchInput = 2131427970;

    public static int searchResults = 2131427971;

    public static int searchStatus = 2131427972;

    public static int seasonTabs = 2131427984;

    public static int seasonsLabel = 2131427985;

    public static int seasonsList = 2131427986;

    public static int sectionTitle = 2131427988;

    public static int seriesTitle = 2131427994;

    public static int server = 2131427995;

    public static int similarList = 2131428002;

    public static int smallTiles = 2131428007;

    public static int status = 2131428032;

    public static int tileIcon = 2131428072;

    public static int tileTitle = 2131428073;

    public static int tmdbKeyInput = 2131428081;

    public static int togglePassword = 2131428083;

    public static int username = 2131428103;

    public static int vpnNote = 2131428116;

    public static int vpnStatus = 2131428117;

    public static int vpnToggleButton = 2131428118;

    public static int zapControls = 2131428129;

    public static int zapDown = 2131428130;

    public static int zapUp = 2131428131;

    private id() {}
  }

  public static final class layout {
    public static int activity_catalog = 2131623964;

    public static int activity_detail = 2131623965;

    public static int activity_episodes = 2131623966;

    public static int activity_grid = 2131623967;

    public static int activity_home = 2131623968;

    public static int activity_livetv = 2131623969;

    public static int activity_login = 2131623970;

    public static int activity_player = 2131623971;

    public static int activity_search = 2131623972;

    public static int activity_settings = 2131623973;

    public static int activity_vpn = 2131623974;

    public static int item_category = 2131624003;

    public static int item_channel = 2131624004;

    public static int item_chip = 2131624005;

    public static int item_episode = 2131624006;

    public static int item_main_tile = 2131624007;

    public static int item_poster = 2131624008;

    public static int item_program = 2131624009;

    public static int item_section = 2131624010;

    public static int item_small_tile = 2131624011;

    private layout() {}
  }

  public static final class string {
    public static int app_name = 2131886108;

    public static int login = 2131886227;

    public static int login_subtitle = 2131886228;

    public static int password = 2131886330;

    public static int server = 2131886340;

    public static int username = 2131886344;

    private string() {}
  }

  public static final class style {
    public static int Theme_DRTV = 2131952222;

    private style() {}
  }
}
