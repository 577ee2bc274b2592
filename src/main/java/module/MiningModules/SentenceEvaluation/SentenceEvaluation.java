/*
 * Marks sentences, or segments, that meet user-chosen conditions, and finds the items that meet
 * the most conditions. Operation 0 builds seven boolean arrays in condition, one entry per item:
 * five are fetched through getNewDataBooleanArray and two come from the sign of posiNega.
 * Operation 1 turns the pressed condition buttons into a focus set, combining them with OR or AND.
 * createAttention counts the true conditions for each item and marks the items that tie at the
 * first sorted count as attention items. Both operation 1 and createAttention read condition, so
 * operation 0 must first build it for the current unit.
 */
package module.MiningModules.SentenceEvaluation;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToggleButton;

import source.MiningModule;
import source.Utility.Qsort;

/**
 * 重要文の表色モジュール
 */
public class SentenceEvaluation extends MiningModule implements ActionListener {

   //条件の名前
   String[] conditionFullName;
   /**
    * Short labels read from inJapanese[7] to inJapanese[13], published by operation 0 alongside
    * the condition arrays.
    */
   String[] conditionIcon;
   /**
    * Fixed at 7 in initializePanel, which fixes the inJapanese layout: names at 0 to 6, icons at 7
    * to 13, then the Japanese OR label at 14, AND at 15, SENTENCE at 16, SEGMENT at 17 and the
    * attention button text at 18.
    */
   int conditionNumber;
   int[] labelAttribute;

   //選択された条件
   boolean[] selectedCondition;
   //データ数
   int dataNumber;
   //条件ごとの該当データ
   boolean[][] condition;
   //AND条件
   boolean andCondition;
   //セグメントモード
   boolean segmentMode;
   //ゼブメント重要ランキング
   int[] countForSegment;
   /**
    * Per-item counts of true conditions, sized in initializeData and overwritten by
    * createAttention, which hands them to Qsort.quicksort together with a rank array.
    */
   int[] countForSentence;

   public SentenceEvaluation() {
      setModuleID(52);
      setCategoryID(3);
      pairingVisualizationID = new int[]{26};
      setToolType(2);
      setUseMode(0);
   }

   public void initializePanel() {
      //分類数

      //必要条件
      conditionNumber = 7;
      //ボタンの名前
      conditionFullName = new String[conditionNumber];
      //ボタンの頭文字
      conditionIcon = new String[conditionNumber];
      //ラベル属性
      labelAttribute = new int[conditionNumber];
      //選択条件
      selectedCondition = new boolean[conditionNumber];
      for (int i = 0; i < conditionNumber; i++) {
         conditionFullName[i] = inJapanese[i];
         conditionIcon[i] = inJapanese[conditionNumber + i];
         selectedCondition[i] = false;
      }

      //データの作成
      condition = new boolean[conditionNumber][];
      //パネルの作成
      toggleButton = new JToggleButton[conditionNumber + 2];
      //パネルのレイアウト
      operationPanel.setLayout(new GridLayout((conditionNumber + 2) / 5 + 1, 5));
      for (int i = 0; i < conditionNumber; i++) {
         // Condition buttons always show the inJapanese names, whatever the menu language.
         toggleButton[i] = new JToggleButton(inJapanese[i]);
         toggleButton[i].setBackground(Color.red);
         toggleButton[i].addActionListener(this);
         operationPanel.add(toggleButton[i]);
      }
      toggleButton[conditionNumber] = new JToggleButton();
      // The panel starts in OR mode and sentence mode, so only the OR and SENTENCE labels are
      // applied here; the other branches mirror the relabelling done in actionPerformed.
      andCondition = false;
      if (andCondition) {
         if (isMenuInJapanese()) {
            toggleButton[conditionNumber].setText(inJapanese[conditionNumber * 2 + 1]);
         } else {
            toggleButton[conditionNumber].setText("AND");
         }
      } else {
         if (isMenuInJapanese()) {
            toggleButton[conditionNumber].setText(inJapanese[conditionNumber * 2]);
         } else {
            toggleButton[conditionNumber].setText("OR");
         }
      }
      toggleButton[conditionNumber].setBackground(Color.red);
      toggleButton[conditionNumber].addActionListener(this);
      operationPanel.add(toggleButton[conditionNumber]);
      toggleButton[conditionNumber + 1] = new JToggleButton();
      segmentMode = false;
      if (segmentMode) {
         if (isMenuInJapanese()) {
            toggleButton[conditionNumber + 1].setText(inJapanese[conditionNumber * 2 + 3]);
         } else {
            toggleButton[conditionNumber + 1].setText("SEGMENT");
         }
         toggleButton[conditionNumber + 1].setSelected(true);
      } else {
         if (isMenuInJapanese()) {
            toggleButton[conditionNumber + 1].setText(inJapanese[conditionNumber * 2 + 2]);
         } else {
            toggleButton[conditionNumber + 1].setText("SENTENCE");
         }
      }
      toggleButton[conditionNumber + 1].setBackground(Color.red);
      toggleButton[conditionNumber + 1].addActionListener(this);
      operationPanel.add(toggleButton[conditionNumber + 1]);
      button = new JButton[1];
      // Button text comes from inJapanese[18] in either language.
      button[0] = new JButton(inJapanese[conditionNumber * 2 + 4]);
      button[0].setBackground(Color.red);
      button[0].addActionListener(this);
      operationPanel.add(button[0]);
   }

   /**
    * 初期化
    */
   public void initializeData() {
      // Counts follow the current text sizes, so they fit condition arrays built for either unit.
      countForSegment = new int[text.segmentNumber];
      countForSentence = new int[text.sentenceNumber];
   }

   /**
    * タスクごとの具体的処理内容
    */
   public void miningOperations(final int operationType) {
      switch (operationType) {
         case 0:
            int dataId;
            if (segmentMode) {
               // The same unit id goes to all five getNewDataBooleanArray calls; the loops in this
               // class index their results by item, so each must hold one entry per segment or
               // sentence.
               dataId = 4501;
            } else {
               dataId = 4502;
            }

            condition[0] = getNewDataBooleanArray(11, dataId, 2);
            condition[1] = getNewDataBooleanArray(5, dataId, 0);
            condition[2] = getNewDataBooleanArray(16, dataId, 0);
            condition[3] = getNewDataBooleanArray(31, dataId, 0);
            condition[4] = getNewDataBooleanArray(2, dataId, 0);
            //肯定
            if (segmentMode) {
               condition[5] = new boolean[text.segmentNumber];
               for (int i = 0; i < text.segmentNumber; i++) {
                  // Items whose posiNega is zero fall in neither condition 5 nor condition 6.
                  if (text.segment[i].posiNega > 0) {
                     condition[5][i] = true;
                  } else {
                     condition[5][i] = false;
                  }
               }
            } else {
               condition[5] = new boolean[text.sentenceNumber];
               for (int i = 0; i < text.sentenceNumber; i++) {
                  if (text.sentence[i].posiNega > 0) {
                     condition[5][i] = true;
                  } else {
                     condition[5][i] = false;
                  }
               }
            }
            //否定
            if (segmentMode) {
               condition[6] = new boolean[text.segmentNumber];
               for (int i = 0; i < text.segmentNumber; i++) {
                  if (text.segment[i].posiNega < 0) {
                     condition[6][i] = true;
                  } else {
                     condition[6][i] = false;
                  }
               }
            } else {
               condition[6] = new boolean[text.sentenceNumber];
               for (int i = 0; i < text.sentenceNumber; i++) {
                  if (text.sentence[i].posiNega < 0) {
                     condition[6][i] = true;
                  } else {
                     condition[6][i] = false;
                  }
               }
            }
            // resetData runs before the new icons and conditions are published in slot 0.
            resetData();
            setDataStringArray(0, conditionIcon);
            setDataBooleanArray2(0, condition);
            break;
         case 1:
            // Focus is rebuilt from the current toggles, then the selection flags are published
            // and display operation 0 runs.
            if (segmentMode) {
               reviseSelectedConditionOfSegment();
            } else {
               reviseSelectedConditionOfSentence();
            }
            setDataBooleanArray(0, selectedCondition);
            displayOperations(0);
            break;
         default:
            break;
      }
   }


   /**
    * 最重要文（セグメント）を設定
    *
    */
   public void createAttention() {
      //セグメントモード
      if (segmentMode) {
         // Clears earlier attention marks before the new ones are set.
         initializeAttentionSegments();
         //ランキング
         int[] rank = new int[text.segmentNumber];
         // Each count ranges from 0 to 7: the number of condition arrays that are true for that
         // segment.
         for (int i = 0; i < text.segmentNumber; i++) {
            countForSegment[i] = 0;
            for (int j = 0; j < conditionNumber; j++) {
               if (condition[j][i]) {
                  countForSegment[i]++;
               }
            }
         }
         //ランキング
         Qsort.initializeIndex(rank, rank.length);
         //ランキング整理
         Qsort.quicksort(countForSegment, rank, text.segmentNumber);
         // s is the count at position 0 after Qsort.quicksort; each following position with the
         // same count is marked through rank, and the loop stops at the first different count. If
         // the first two sorted counts are 4 and the third is 3, only rank[0] and rank[1] become
         // attention segments.
         int s = countForSegment[0];
         for (int j = 0; j < text.segmentNumber; j++) {
            if (countForSegment[j] == s) {
               attentionSegments[rank[j]] = true;
               System.out.println("ATTENTION SEG:" + rank[j]);
            } else {
               break;
            }
         }
         //重要セグメントをセット
         setAttentionSegments();
      } else {
         initializeAttentionSentences();

         //ランキング
         int[] rank = new int[text.sentenceNumber];
         for (int i = 0; i < text.sentenceNumber; i++) {
            countForSentence[i] = 0;
            for (int j = 0; j < conditionNumber; j++) {
               if (condition[j][i]) {
                  countForSentence[i]++;
               }
            }
         }
         //ランキング
         Qsort.initializeIndex(rank, rank.length);
         //ランキング整理
         Qsort.quicksort(countForSentence, rank, text.sentenceNumber);
         // Same tie rule as the segment branch: each sentence that shares the count at sorted
         // position 0 becomes an attention sentence.
         int s = countForSentence[0];
         for (int j = 0; j < text.sentenceNumber; j++) {
            if (countForSentence[j] == s) {
               attentionSentences[rank[j]] = true;
               System.out.println("ATTENTION SEN:" + rank[j]);
            } else {
               break;
            }
         }
         //重要センテンスをセット
         setAttentionSentences();
      }
   }

   public void reviseSelectedConditionOfSegment() {
      for (int j = 0; j < conditionNumber; j++) {
         // Condition buttons 0 to 6 line up with condition rows 0 to 6, so each button state
         // selects its row.
         selectedCondition[j] = toggleButton[j].isSelected();
      }

      initializeFocusSegments();
      // The focus name gives the mode and then each selected condition name followed by a space:
      // with conditions 1 and 5 in OR mode it is "OR: " + inJapanese[1] + " " + inJapanese[5] + "
      // ".
      String name = "";
      if (andCondition) {
         name = "AND: ";
      } else {
         name = "OR: ";
      }
      for (int j = 0; j < conditionNumber; j++) {
         if (selectedCondition[j]) {
            name = name + inJapanese[j] + " ";
         }
      }
      //OR条件
      if (andCondition == false) {
         // In OR mode a segment is focused when any selected condition holds for it; with nothing
         // selected, no segment is focused.
         for (int j = 0; j < conditionNumber; j++) {
            if (selectedCondition[j] == false) {
               continue;
            }
            for (int k = 0; k < text.segmentNumber; k++) {
               if (condition[j][k]) {
                  focusSegments[k] = true;
               }
            }
         }
      }//AND条件
      else {
         for (int i = 0; i < text.segmentNumber; i++) {
            int cSelectedCondition = 0;
            int status = 0;
            for (int j = 0; j < conditionNumber; j++) {
               if (selectedCondition[j] == false) {
                  continue;
               }
               cSelectedCondition++;
               if (condition[j][i]) {
                  status++;
               }
            }
            // In AND mode all selected conditions must hold; the cSelectedCondition > 0 test stops
            // an empty selection from focusing every segment, since 0 == 0 would otherwise pass.
            if ((cSelectedCondition > 0) && (cSelectedCondition == status)) {
               focusSegments[i] = true;
            }
         }
      }
      // The focus set is published under the built name, then other views are repainted from it.
      setFocusSegments(name, "selected");
      repaintOthersByFocus();
   }

   public void reviseSelectedConditionOfSentence() {
      // Mirrors the segment version over sentences and focusSentences, with the same name format
      // and the same OR and AND rules.
      for (int j = 0; j < conditionNumber; j++) {
         selectedCondition[j] = toggleButton[j].isSelected();
      }

      initializeFocusSentences();
      String name = "";
      if (andCondition) {
         name = "AND: ";
      } else {
         name = "OR: ";
      }
      for (int j = 0; j < conditionNumber; j++) {
         if (selectedCondition[j]) {
            name = name + inJapanese[j] + " ";
         }
      }
      //OR条件
      if (andCondition == false) {
         for (int j = 0; j < conditionNumber; j++) {
            if (selectedCondition[j] == false) {
               continue;
            }
            for (int k = 0; k < text.sentenceNumber; k++) {
               if (condition[j][k]) {
                  focusSentences[k] = true;
               }
            }
         }
      }//AND条件
      else {
         for (int i = 0; i < text.sentenceNumber; i++) {
            int cSelectedCondition = 0;
            int status = 0;
            for (int j = 0; j < conditionNumber; j++) {
               if (selectedCondition[j] == false) {
                  continue;
               }
               cSelectedCondition++;
               if (condition[j][i]) {
                  status++;
               }
            }
            // With three conditions selected, a sentence meeting two of them gets status 2 against
            // cSelectedCondition 3 and stays unfocused.
            if ((cSelectedCondition > 0) && (cSelectedCondition == status)) {
               focusSentences[i] = true;
            }
         }
      }
      setFocusSentences(name, "selected");
      repaintOthersByFocus();
   }


   public void actionPerformed(final ActionEvent evt) {
      writeButtonLog(evt);
      // Any condition toggle rebuilds the focus from the state of every toggle, not only the
      // pressed one.
      for (int i = 0; i < conditionNumber; i++) {
         if (evt.getSource() == toggleButton[i]) {
            miningOperations(1);
         }
      }
      if (evt.getSource() == toggleButton[conditionNumber]) {
         // Selected means AND; the label is updated to match, the mode is published in boolean
         // slot 0, and the focus is recomputed.
         andCondition = toggleButton[conditionNumber].isSelected();
         if (andCondition) {
            if (isMenuInJapanese()) {
               toggleButton[conditionNumber].setText(inJapanese[conditionNumber * 2 + 1]);
            } else {
               toggleButton[conditionNumber].setText("AND");
            }
         } else {
            if (isMenuInJapanese()) {
               toggleButton[conditionNumber].setText(inJapanese[conditionNumber * 2]);
            } else {
               toggleButton[conditionNumber].setText("OR");
            }
         }
         setDataBoolean(0, andCondition);
         miningOperations(1);
      }
      //セグメントモード
      if (evt.getSource() == toggleButton[conditionNumber + 1]) {
         // Selected means segments; operation 0 must rebuild condition for the new unit before
         // operation 1 indexes it by that unit's items.
         segmentMode = toggleButton[conditionNumber + 1].isSelected();
         if (segmentMode) {
            if (isMenuInJapanese()) {
               toggleButton[conditionNumber + 1].setText(inJapanese[conditionNumber * 2 + 3]);
            } else {
               toggleButton[conditionNumber + 1].setText("SEGMENT");
            }
         } else {
            if (isMenuInJapanese()) {
               toggleButton[conditionNumber + 1].setText(inJapanese[conditionNumber * 2 + 2]);
            } else {
               toggleButton[conditionNumber + 1].setText("SENTENCE");
            }
         }
         miningOperations(0);
         miningOperations(1);
      }
      //重要文決定
      if (evt.getSource() == button[0]) {
         // Attention items come from all conditions last built by operation 0, whichever condition
         // buttons are selected; display operation 37 runs afterwards.
         createAttention();
         displayOperations(37);
      }
   }
}
