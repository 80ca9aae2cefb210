import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The save record: per plane the missions cleared and the hi-scores, the last plane, the options
 * and the language. A new GameData holds the first-run state.
 */
class GameData {
  int[] iClearFlag = new int[Main.PDT_CNT];
  int[][] iHiScore = new int[Main.PDT_CNT][Main.MISSION_KIND];
  int iPrePlane = 0;
  int iOption = 0;
  int iLanguage = Main.LANG_ENG;

  void setClearFlag(int[] iClearFlag) { this.iClearFlag = iClearFlag; }
  void setHiScore(int[][] iHiScore) { this.iHiScore = iHiScore; }
  void setPrePlane(int iPrePlane) { this.iPrePlane = iPrePlane; }
  void setOption(int iOption) { this.iOption = iOption; }
  void setLanguage(int iLanguage) { this.iLanguage = iLanguage; }
  int getLanguage() { return iLanguage; }

  /**
   * Big-endian ints in the order Main.get reads them back.
   */
  byte[] toBytes() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    for (int i = 0; i < iClearFlag.length; i++)
      dos.writeInt(iClearFlag[i]);
    for (int i = 0; i < iHiScore.length; i++)
      for (int j = 0; j < iHiScore[i].length; j++)
        dos.writeInt(iHiScore[i][j]);
    dos.writeInt(iPrePlane);
    dos.writeInt(iOption);
    dos.writeInt(iLanguage);
    dos.close();
    return baos.toByteArray();
  }
}
