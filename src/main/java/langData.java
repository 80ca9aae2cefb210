/**
 * The strings of one language, read from its .bin file (english.bin ... italian.bin) with
 * readUTF, 101 of them in the order of this constructor's parameters.
 */
class langData {
  /**
   * Each field holds one loaded string, is package-private and is set only by the constructor.
   * Screens read them straight off the instance Main keeps in ld, so swapping languages means
   * building a new langData rather than editing fields.
   */
  String altmeter;
  String attack;
  String back;
  String change_weapon;
  String chk_plane1;
  String chk_plane2;
  String collision;
  String congratulation1;
  String congratulation2;
  String controls;
  /**
   * FlightTest expects this string, alone, as the message when the ground ends a mission.
   */
  String crash;
  String damage;
  String defence;
  String direction;
  String elevator;
  String end;
  String ending1;
  String ending2;
  String english;
  String error_occured;
  String ex_altmeter;
  String ex_damage;
  String ex_direction;
  String ex_lader;
  String ex_mark;
  String ex_meter;
  String ex_point;
  String ex_time;
  String ex_weapon;
  /**
   * LanguageTest checks this field for "Vol" to tell that French is loaded, and the menu's first
   * item shows the same text.
   */
  String flight;
  String french;
  String gameRule;
  String german;
  String gun;
  String help;
  String hi_score;
  String hi_speed;
  String instrument;
  String italian;
  String jet;
  String lader;
  String language;
  String launch_weapon;
  String loading;
  String low_speed;
  String lv_beginner;
  String lv_expert;
  String lv_normal;
  String meter;
  String mid_speed;
  /**
   * On a timeout with no score, the result message is this string, two spaces, the score 0, a
   * space and point, as FlightTest spells out.
   */
  String miss_failed;
  String missile1;
  String missile2;
  String missiles;
  String mission_clear;
  /**
   * The msg fields run msg1, msg10, msg2 because every name here is in plain character order, not
   * numeric order. The parameter list follows that same order.
   */
  String msg1;
  String msg10;
  String msg2;
  String msg3;
  String msg4;
  String msg5;
  String msg6;
  String msg7;
  String msg8;
  String msg9;
  String msl;
  String no;
  String normal;
  String nose;
  String off;
  String ok;
  String on;
  String onboad;
  String option;
  String pause;
  String please_wait;
  String point;
  String propeller1;
  String propeller2;
  String pushButton;
  String retry;
  String rotate1;
  String rotate2;
  String rule1;
  String rule2;
  String rule3;
  String sel_lang;
  String sel_mission;
  String sel_plane;
  String select;
  String sound;
  String spanish;
  String speed;
  String throttle;
  String time;
  String turn;
  String turn_over1;
  String turn_over2;
  String vib;
  String weapon;
  String yes;

  /**
   * Takes all 101 strings by position and keeps each one unchanged, with no check for null or
   * empty text. The parameter order is the contract with the reader of the .bin files. Inserting a
   * string anywhere but the end shifts every later argument by one, so each field would silently
   * get its neighbour's text. There is no error.
   */
  langData(String altmeter,
      String attack,
      String back,
      String change_weapon,
      String chk_plane1,
      String chk_plane2,
      String collision,
      String congratulation1,
      String congratulation2,
      String controls,
      String crash,
      String damage,
      String defence,
      String direction,
      String elevator,
      String end,
      String ending1,
      String ending2,
      String english,
      String error_occured,
      String ex_altmeter,
      String ex_damage,
      String ex_direction,
      String ex_lader,
      String ex_mark,
      String ex_meter,
      String ex_point,
      String ex_time,
      String ex_weapon,
      String flight,
      String french,
      String gameRule,
      String german,
      String gun,
      String help,
      String hi_score,
      String hi_speed,
      String instrument,
      String italian,
      String jet,
      String lader,
      String language,
      String launch_weapon,
      String loading,
      String low_speed,
      String lv_beginner,
      String lv_expert,
      String lv_normal,
      String meter,
      String mid_speed,
      String miss_failed,
      String missile1,
      String missile2,
      String missiles,
      String mission_clear,
      String msg1,
      String msg10,
      String msg2,
      String msg3,
      String msg4,
      String msg5,
      String msg6,
      String msg7,
      String msg8,
      String msg9,
      String msl,
      String no,
      String normal,
      String nose,
      String off,
      String ok,
      String on,
      String onboad,
      String option,
      String pause,
      String please_wait,
      String point,
      String propeller1,
      String propeller2,
      String pushButton,
      String retry,
      String rotate1,
      String rotate2,
      String rule1,
      String rule2,
      String rule3,
      String sel_lang,
      String sel_mission,
      String sel_plane,
      String select,
      String sound,
      String spanish,
      String speed,
      String throttle,
      String time,
      String turn,
      String turn_over1,
      String turn_over2,
      String vib,
      String weapon,
      String yes) {
    // Each assignment pairs a field with the parameter of the same name, so the body does not
    // depend on order. Only the parameter list and each language's file must agree. To add a
    // string, add a field, a parameter at its sorted place, an assignment, and an entry at the
    // same place in every language's file.
    this.altmeter = altmeter;
    this.attack = attack;
    this.back = back;
    this.change_weapon = change_weapon;
    this.chk_plane1 = chk_plane1;
    this.chk_plane2 = chk_plane2;
    this.collision = collision;
    this.congratulation1 = congratulation1;
    this.congratulation2 = congratulation2;
    this.controls = controls;
    this.crash = crash;
    this.damage = damage;
    this.defence = defence;
    this.direction = direction;
    this.elevator = elevator;
    this.end = end;
    this.ending1 = ending1;
    this.ending2 = ending2;
    this.english = english;
    this.error_occured = error_occured;
    this.ex_altmeter = ex_altmeter;
    this.ex_damage = ex_damage;
    this.ex_direction = ex_direction;
    this.ex_lader = ex_lader;
    this.ex_mark = ex_mark;
    this.ex_meter = ex_meter;
    this.ex_point = ex_point;
    this.ex_time = ex_time;
    this.ex_weapon = ex_weapon;
    this.flight = flight;
    this.french = french;
    this.gameRule = gameRule;
    this.german = german;
    this.gun = gun;
    this.help = help;
    this.hi_score = hi_score;
    this.hi_speed = hi_speed;
    this.instrument = instrument;
    this.italian = italian;
    this.jet = jet;
    this.lader = lader;
    this.language = language;
    this.launch_weapon = launch_weapon;
    this.loading = loading;
    this.low_speed = low_speed;
    this.lv_beginner = lv_beginner;
    this.lv_expert = lv_expert;
    this.lv_normal = lv_normal;
    this.meter = meter;
    this.mid_speed = mid_speed;
    this.miss_failed = miss_failed;
    this.missile1 = missile1;
    this.missile2 = missile2;
    this.missiles = missiles;
    this.mission_clear = mission_clear;
    this.msg1 = msg1;
    this.msg10 = msg10;
    this.msg2 = msg2;
    this.msg3 = msg3;
    this.msg4 = msg4;
    this.msg5 = msg5;
    this.msg6 = msg6;
    this.msg7 = msg7;
    this.msg8 = msg8;
    this.msg9 = msg9;
    this.msl = msl;
    this.no = no;
    this.normal = normal;
    this.nose = nose;
    this.off = off;
    this.ok = ok;
    this.on = on;
    this.onboad = onboad;
    this.option = option;
    this.pause = pause;
    this.please_wait = please_wait;
    this.point = point;
    this.propeller1 = propeller1;
    this.propeller2 = propeller2;
    this.pushButton = pushButton;
    this.retry = retry;
    this.rotate1 = rotate1;
    this.rotate2 = rotate2;
    this.rule1 = rule1;
    this.rule2 = rule2;
    this.rule3 = rule3;
    this.sel_lang = sel_lang;
    this.sel_mission = sel_mission;
    this.sel_plane = sel_plane;
    this.select = select;
    this.sound = sound;
    this.spanish = spanish;
    this.speed = speed;
    this.throttle = throttle;
    this.time = time;
    this.turn = turn;
    this.turn_over1 = turn_over1;
    this.turn_over2 = turn_over2;
    this.vib = vib;
    this.weapon = weapon;
    this.yes = yes;
  }
}
