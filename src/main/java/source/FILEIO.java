/*
 * Reads UTF-8 text files, either whole or as lines. On an IOException both methods print the path
 * and return null instead of throwing, so every caller has to handle null.
 */
package source;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * テキストファイルの読み込み (UTF-8)
 */
public class FILEIO {

	// ファイル全体を文字列として返す. 読めなければ null
	public static String TextFileAllReadCode(File file) {
		try {
			// Malformed UTF-8 also ends up in the catch, because a character coding exception is
			// an IOException.
			return Files.readString(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.out.println("Text Reading ERROR " + file.getPath());
			return null;
		}
	}

	// ファイルを行ごとに返す. 空行も残す. 読めなければ null
	public static String[] TextFileAllReadCodeArray(File file) {
		try {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			return lines.toArray(new String[0]);
		} catch (IOException e) {
			System.out.println("Text Reading ERROR " + file.getPath());
			return null;
		}
	}
}
