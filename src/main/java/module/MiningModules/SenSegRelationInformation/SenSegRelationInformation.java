/*
 * Ranks every segment or every sentence of the loaded text by its cosine similarity to one focus
 * item and publishes the ranked lines, each with a strength attribute, for display. The focus
 * comes either from the main focus chosen elsewhere (operation 4500) or from a summed-similarity
 * ranking picked with the rank buttons (operation 1). Both paths end in createRelation, which
 * fills cosValue and sortedIndex and then calls createDisplay. Operation -1 only redraws, and
 * operation 0 publishes a single "no focus" message line.
 */
package module.MiningModules.SenSegRelationInformation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import source.MiningModule;
import source.Utility.Qsort;

/**
 * セグメントの関連情報モジュール
 *
 */
public class SenSegRelationInformation extends MiningModule implements ActionListener {

   //文と文もしくはセグメントとセグメントの相互関係
   boolean segmentMode;
   /**
    * Each assignment in this class sets this flag to the opposite of segmentMode, so exactly one
    * of the two chooses between text.sentence and text.segment data.
    */
   boolean sentenceMode;

   //マイニングモジュールの対象
   int focusObject;

   //1つ選択
   ButtonGroup buttonGroup;

   //1つ選択ID
   int selectedRank;

   //複数行表示
   boolean multiLineMode;

   //COSの値
   double[] cosValue;

   //ソート結果
   int[] sortedIndex;

   //表示テキスト
   String[] displayTextList;

   //表示属性
   int[] attribute;

   /**
    * コンストラクタ
    */
   public SenSegRelationInformation() {
      super();
      setModuleID(55);
      setCategoryID(3);
      setUseMode(0);
      pairingVisualizationID = new int[]{1};
      setToolType(3);
      focusExecute = true;
   }


   /**
    * パネルの初期化
    */
   public void initializePanel() {
      //操作パネルの作成
      toggleButton = new JToggleButton[7];
      // Button 0 switches multi-line display; createDisplay reads its state, and operation -1
      // picks the redraw step from it.
      toggleButton[0] = new JToggleButton();
      toggleButton[0].setBackground(Color.red);
      toggleButton[0].addActionListener(this);
      operationPanel.add(toggleButton[0]);
      //操作パネルの作成
      toggleButton[1] = new JToggleButton();
      // Button 1 chooses the unit as actionPerformed applies it: selected means sentences,
      // unselected means segments.
      toggleButton[1].setBackground(Color.red);
      toggleButton[1].addActionListener(this);
      operationPanel.add(toggleButton[1]);
      //操作パネルの作成
      buttonGroup = new ButtonGroup();
      // Buttons 2 to 6 share one ButtonGroup, so only one rank is selected at a time;
      // actionPerformed maps button i to selectedRank i - 2.
      for (int i = 2; i < 7; i++) {
         toggleButton[i] = new JToggleButton();
         toggleButton[i].setBackground(Color.red);
         toggleButton[i].addActionListener(this);
         operationPanel.add(toggleButton[i]);
         buttonGroup.add(toggleButton[i]);
      }
   }

   public void initializeData() {
      segmentMode = false;
      sentenceMode = true;
      // -1 marks that no focus item has been chosen yet.
      focusObject = -1;
      multiLineMode = false;
      selectedRank = 0;

      if (isMenuInJapanese()) {
         toggleButton[0].setText(inJapanese[0]);
         toggleButton[1].setText(inJapanese[1]);
      } else {
         toggleButton[0].setText("Multi Lines Display");
         toggleButton[1].setText("TOP: Segment / Sentence");
      }
      // Labels buttons 2 to 6 with 1 to 5, the one-based rank each button selects.
      for (int i = 1; i < 6; i++) {
         toggleButton[i + 1].setText("" + i);
      }
   }

   /**
    * どの操作を行うかどうかの条件分岐
    *
    * @param operationType 操作の種類
    */
   public void miningOperations(final int operationType) {
      switch (operationType) {
         case -1:
            if (toggleButton[0].isSelected()) {
               // Redraw steps run in a fixed order: 199 first, then 300 when multi-line display is
               // on or 200 otherwise.
               displayOperations(199);
               displayOperations(300);
            } else {
               displayOperations(199);
               displayOperations(200);
            }
            break;
         case 0:
            displayTextList = new String[1];
            attribute = new int[1];
            if (isMenuInJapanese()) {
               displayTextList[0] = inJapanese[2];
            } else {
               displayTextList[0] = "No Main Focus Selected";
            }
            // Attribute 10 lies outside the 1 to 9 range createDisplay gives ranked lines, so the
            // message line is kept apart from every similarity level.
            attribute[0] = 10;
            setDataStringArray(1, displayTextList);
            setDataIntegerArray(2, attribute);
            break;
         case 1:
            //リセットなし
            focusObject = searchTopRelation();
            if (focusObject != -1) {
               createRelation();
            }
            break;
         case 4500:
            // A main focus segment takes precedence; the main focus sentence is consulted only
            // when no segment is focused.
            focusObject = getMainFocusSegment();
            if (focusObject >= 0) {
               segmentMode = true;
               sentenceMode = false;
            } else {
               focusObject = getMainFocusSentence();
               if (focusObject >= 0) {
                  segmentMode = false;
                  sentenceMode = true;
               }
            }
            if ((segmentMode == false) && (sentenceMode == false)) {
               break;
            }
            createRelation();
            break;

         default:
            break;
      }
   }

   public void createDisplay() {
      // The line mode is read from button 0 each time the lists are built, so a rebuild after
      // toggling picks up the new state.
      multiLineMode = toggleButton[0].isSelected();

      if (segmentMode) {
         displayTextList = new String[text.segmentNumber];
         attribute = new int[text.segmentNumber];
         for (int i = 0; i < text.segmentNumber; i++) {
            if (multiLineMode == false) {
               // Each line is the one-based segment ID in brackets, then the text with line
               // separators removed, then one trailing separator.
               displayTextList[i] = "[" + (text.segment[sortedIndex[i]].segmentID + 1) + "]" + (text.segment[sortedIndex[i]].segmentText).replaceAll(System.getProperty("line.separator"), "") + System.getProperty("line.separator");
            } else {
               displayTextList[i] = "[" + (text.segment[sortedIndex[i]].segmentID + 1) + "]" + (text.segment[sortedIndex[i]].segmentText).replaceAll(System.getProperty("line.separator"), "") + System.getProperty("line.separator");
            }
            // Maps cosine to a level in steps of 0.1, capped at 8, then inverts it: cos 0.85 gives
            // score 8 and attribute 1, cos 0.25 gives score 2 and attribute 7, and cos 0 gives
            // attribute 9.
            int score = (int) (cosValue[i] / 0.1);
            if (score > 8) {
               score = 8;
            }
            attribute[i] = 1 + (8 - score);
            System.out.println("SCOre = " + score + " " + attribute[i]);
         }
      }
      if (sentenceMode) {
         displayTextList = new String[text.sentenceNumber];
         attribute = new int[text.sentenceNumber];
         for (int i = 0; i < text.sentenceNumber; i++) {
            if (multiLineMode == false) {
               // Sentences use parentheses instead of brackets, so "(4)" is the sentence whose
               // sentenceID is 3.
               displayTextList[i] = "(" + (text.sentence[sortedIndex[i]].sentenceID + 1) + ")" + (text.sentence[sortedIndex[i]].sentenceText).replaceAll(System.getProperty("line.separator"), "") + System.getProperty("line.separator");
            } else {
               displayTextList[i] = "(" + (text.sentence[sortedIndex[i]].sentenceID + 1) + ")" + (text.sentence[sortedIndex[i]].sentenceText).replaceAll(System.getProperty("line.separator"), "") + System.getProperty("line.separator");
            }
            int score = (int) (cosValue[i] / 0.1);
            if (score > 8) {
               score = 8;
            }
            attribute[i] = 1 + (8 - score);
         }
      }
      // Slot 1 receives the text lines and slot 2 their attributes, the same slots that operation
      // 0 uses.
      setDataStringArray(1, displayTextList);
      setDataIntegerArray(2, attribute);
   }

   /**
    * ソート
    *
    */
   public int[] createRelationalOrder(final int[] cosValue) {
      // Qsort.initializeIndex seeds the index array and Qsort.quicksort reorders it alongside the
      // values; the index array is what is returned.
      int[] sorted = new int[cosValue.length];
      Qsort.initializeIndex(sorted, cosValue.length);
      Qsort.quicksort(cosValue, sorted, cosValue.length);
      return sorted;
   }


   /**
    * 文ごとの出現角度を算出
    *
    */
   public void createSentenceCosValue(final int focus) {
      // For each keyword of the focus sentence, adds that keyword's appearingSentenceTable entry
      // for sentence j, giving the shared-keyword count ex[j].
      int[] ex = new int[text.sentenceNumber];
      for (int j = 0; j < text.sentenceNumber; j++) {
         ex[j] = 0;
         for (int k = 0; k < text.sentence[focus].keywordNumber; k++) {
            ex[j] = ex[j] + (text.keyword[text.sentence[focus].keywordIDList[k]].appearingSentenceTable[j]);
         }
      }
      // Writes into the cosValue field, so the caller must first allocate it with sentenceNumber
      // entries.
      for (int x = 0; x < text.sentenceNumber; x++) {
         // A sentence with no keyword kinds would divide by zero, so it gets 0, except the focus
         // itself, which gets 1.
         if ((text.sentence[focus].kindKeywordNumber == 0) || (text.sentence[x].kindKeywordNumber == 0)) {
            if (focus != x) {
               cosValue[x] = 0;
            } else {
               cosValue[x] = 1;
            }
         } else {
            // Divides the shared count by the square root of the product of keyword-kind counts:
            // with ex = 3, 4 kinds in the focus and 9 in sentence x, cos = 3 / sqrt(36) = 0.5.
            cosValue[x] = ex[x] / Math.sqrt((text.sentence[focus].kindKeywordNumber) * (text.sentence[x].kindKeywordNumber));
         }
      }
   }


   /**
    * 最高の参照関係を検索
    *
    */
   public int searchTopRelation() {
      // Sum the cosine row of every segment or sentence, rank the totals, and return the index at
      // selectedRank (0 to 4), or the last one when the text has fewer. This also overwrites
      // sortedIndex, and in sentence mode it overwrites cosValue; createRelation rebuilds both
      // afterwards.
      if (segmentMode) {
         double[] sort = new double[text.segmentNumber];
         for (int i = 0; i < text.segmentNumber; i++) {
            sort[i] = 0;
         }
         for (int i = 0; i < text.segmentNumber; i++) {
            for (int j = 0; j < text.segmentNumber; j++) {
               sort[i] = sort[i] + text.segmentRelation.cos[i][j];
            }
         }
         sortedIndex = Qsort.getSortedIndex(sort);
         return sortedIndex[Math.min(selectedRank, text.segmentNumber - 1)];
      } else {
         // Sentence mode needs a full cosine row for every sentence; at 1000 or more sentences the
         // method returns -1 without ranking.
         if (text.sentenceNumber < 1000) {
            double[] sort = new double[text.sentenceNumber];
            for (int i = 0; i < text.sentenceNumber; i++) {
               sort[i] = 0;
            }
            for (int i = 0; i < text.sentenceNumber; i++) {
               // createSentenceCosValue fills the cosValue field, so a fresh row is allocated for
               // each sentence before its sum is taken.
               cosValue = new double[text.sentenceNumber];
               createSentenceCosValue(i);
               for (int j = 0; j < text.sentenceNumber; j++) {
                  sort[i] = sort[i] + cosValue[j];
               }
            }
            sortedIndex = Qsort.getSortedIndex(sort);
            return sortedIndex[Math.min(selectedRank, text.sentenceNumber - 1)];
         } else {
            return -1;
         }
      }
   }

   public void createRelation() {
      System.out.println("segmentMode=" + segmentMode + "  focusObject=" + focusObject);
      if (segmentMode) {
         // Segment similarities are already stored, so the focusObject row is copied from
         // text.segmentRelation.cos; focusObject must be a valid index for the current mode.
         cosValue = new double[text.segmentNumber];
         for (int i = 0; i < text.segmentNumber; i++) {
            cosValue[i] = (text.segmentRelation.cos[focusObject][i]);
         }
      } else {
         cosValue = new double[text.sentenceNumber];
         createSentenceCosValue(focusObject);
      }

      // sortedIndex and cosValue both stay on the instance for createDisplay, which reads them
      // together.
      sortedIndex = Qsort.getSortedIndex(cosValue);
      createDisplay();
   }


   /**
    * 反応
    */
   public void actionPerformed(final ActionEvent evt) {
      writeButtonLog(evt);
      if (evt.getSource() == toggleButton[0]) {
         // Once a relation has been computed, the display lists are rebuilt for the new line mode
         // before being redrawn.
         if (sortedIndex != null) {
            createDisplay();
         }
         miningOperations(-1);
      }
      if (evt.getSource() == toggleButton[1]) {
         // Selecting button 1 switches to sentences and deselecting switches to segments; the
         // ranking then runs again in the new mode before the redraw.
         if (toggleButton[1].isSelected() == true) {
            segmentMode = false;
            sentenceMode = true;
         } else {
            segmentMode = true;
            sentenceMode = false;
         }
         miningOperations(1);
         miningOperations(-1);
      }

      for (int i = 2; i < 7; i++) {
         if (evt.getSource() == toggleButton[i]) {
            // Pressing button 3 gives selectedRank 1, so the second item of the summed ranking
            // becomes the new focus.
            selectedRank = i - 2;
            miningOperations(1);
            miningOperations(-1);
         }
      }
   }
}
