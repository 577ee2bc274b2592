/*
 * Holds an ordered list of role-tagged chat messages that ChatGPT.createMessages reads directly,
 * in list order. Messages are appended with add and removed by position or role. cutPromptByLength
 * trims the oldest non-system messages until the combined length fits.
 */
package source.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Prompt {
	// 最初に渡す要素
	public List<Pair> messages = new ArrayList<>();

	// 要素を追加するメソッド
	public void add(Integer role, String content) {
		messages.add(new Pair(role, content));
	}

	// 指定したインデックスの要素を削除するメソッド
	public void remove(int index) {
		// An out-of-range index is ignored rather than thrown.
		if (index >= 0 && index < messages.size()) {
			messages.remove(index);
		}
	}

	// 指定したロールの要素を削除するメソッド
	public void removeRole(int role) {
		Iterator<Pair> iterator = messages.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getRole() == role) {
				iterator.remove();
			}
		}
	}

	// プロンプト全体の文字数を抑制する
	public void cutPromptByLength(int cutLength) {
		int totalcount = 0;
		// 全要素の文字数を合計する
		for(Pair a : messages) {
			totalcount += a.getContent().length();
		}
		// rolling delete. system role should be skipped
		Iterator<Pair> iterator = messages.iterator();
		// Example: system 100, user 300 and assistant 200 chars with cutLength 400 give a total of
		// 600; the user message is removed, the total drops to 300, and the loop stops. System
		// messages (role 0) are never removed.
		while (iterator.hasNext() && totalcount > cutLength) {
			Pair a = iterator.next(); 
			if ( a.getRole() != 0) {
				totalcount -= a.content.length();
				iterator.remove();
				System.out.println("Prompt Deleted ");
			}
		}
	}

	/**
	 * An inner class, so a Pair can only be created through a Prompt instance.
	 */
	public class Pair {
		private Integer role; // system 0, user 1, assistant 2
		private String content;

		// コンストラクタ
		public Pair(Integer r, String c) {
			this.content = c;
			this.role = r;
		}

		// ゲッターメソッド
		public Integer getRole() {
			return role;
		}

		public String getContent() {
			return content;
		}

	}


}
