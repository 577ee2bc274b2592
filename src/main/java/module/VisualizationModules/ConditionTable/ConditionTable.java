/*
 * Draws one line per unit, either sentence or segment, listing the icon of each condition that
 * holds for that unit, followed by the unit label from Control. Units that Control reports as
 * focused get the focus background. displayOperations redraws only for operations 0 and 37, and
 * Control.repaintByFocus calls repaintByFocus directly after a focus or attention change.
 */
package module.VisualizationModules.ConditionTable;

import java.awt.Color;

import source.Control;
import source.MiningModule;
import source.VisualizationModule;

/**
 * 条件表 (ID 26): 単位ごとに, 成り立つ条件のアイコン (dataStringArray[0]) と本文を 1 行で表示する
 * 条件は dataBooleanArray2[0][条件][単位]. 配列が文の数なら単位は文, そうでなければセグメント
 */
public class ConditionTable extends VisualizationModule {

   public ConditionTable(MiningModule miningModule, Control control) {
      super(miningModule, control);
   }

   public void displayOperations(int operationNumber) {
      if (operationNumber == 0 || operationNumber == 37) {
         repaintByFocus();
      }
   }

   public void repaintByFocus() {
      clear();
      String[] icon = miningModule.dataStringArray[0];
      boolean[][] condition = miningModule.dataBooleanArray2[0];
      if (icon == null || condition == null) {
         return;
      }
      // Units count as sentences only when the rows are exactly sentenceNumber long, and any other
      // length is read as segments. A text whose segment and sentence counts are equal is
      // therefore always shown as sentences.
      boolean sentences = condition[0].length == text.sentenceNumber;
      for (int u = 0; u < condition[0].length; u++) {
         String icons = "";
         for (int j = 0; j < condition.length; j++) {
            if (condition[j][u]) {
               icons = icons + icon[j];
            }
         }
         append("[" + icons + "] " + control.unitLabel(sentences, u) + "\n", Color.BLACK,
               control.isFocused(sentences, u) ? Control.FOCUS_COLOR : null);
      }
      // The caret moves back to the start so the view opens at the first unit after a rebuild.
      textPane.setCaretPosition(0);
   }
}
