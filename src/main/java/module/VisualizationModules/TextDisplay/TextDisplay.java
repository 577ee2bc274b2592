/*
 * Shows a mining module's output as text: the whole dataString when it is set, otherwise each
 * entry of dataStringArray[1] coloured by the entry of dataIntegerArray[2] at the same index. Each
 * call clears the pane first, so operation 199 leaves it empty. Operations 300 and 200 set the
 * inherited wrap flag before redrawing.
 */
package module.VisualizationModules.TextDisplay;

import java.awt.Color;

import source.Control;
import source.MiningModule;
import source.VisualizationModule;

/**
 * テキスト表示 (ID 1): dataString, なければ dataStringArray[1] を dataIntegerArray[2] で色分けして表示
 */
public class TextDisplay extends VisualizationModule {

   public TextDisplay(MiningModule miningModule, Control control) {
      super(miningModule, control);
   }

   /**
    * 199 は消去, 300 は長い行を折り返し, 200 は 1 行のまま
    */
   public void displayOperations(int operationNumber) {
      clear();
      if (operationNumber == 199) {
         return;
      }
      if (operationNumber == 300) {
         wrap = true;
      }
      if (operationNumber == 200) {
         wrap = false;
      }
      // dataString takes priority over the list, and the attribute array must be at least as long
      // as the list.
      if (miningModule.dataString != null) {
         append(miningModule.dataString, Color.BLACK, null);
      } else if (miningModule.dataStringArray[1] != null) {
         String[] list = miningModule.dataStringArray[1];
         int[] attribute = miningModule.dataIntegerArray[2];
         for (int i = 0; i < list.length; i++) {
            append(list[i], color(attribute[i]), null);
         }
      }
      textPane.setCaretPosition(0);
      // The layout is redone so that a change of the wrap flag takes effect in the scroll pane.
      revalidate();
   }

   // 1 が最も強い (赤), 9 が最も弱い (灰), 10 はメッセージ (黒)
   Color color(int attribute) {
      // Any value outside 1..9, such as the message value 10, is drawn in black.
      if (attribute < 1 || attribute > 9) {
         return Color.BLACK;
      }
      // t runs from 0 at attribute 1 to 1 at attribute 9, so 1 gives (220, 0, 0), 5 gives t = 0.5
      // and (200, 85, 85), and 9 gives (180, 170, 170).
      double t = (attribute - 1) / 8.0;
      return new Color((int) (220 - 40 * t), (int) (170 * t), (int) (170 * t));
   }
}
