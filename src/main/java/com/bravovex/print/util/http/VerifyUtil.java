/*
 * Static validators for form input in two styles: plain checks that return a boolean or an error
 * string, and UI checks that write a message into a TextView or show a toast. checkLength and its
 * callers count each ideograph in U+4E00–U+9FA5 as two units, using getChineseCount. Phone numbers
 * are matched by regex, ID numbers by a mod-11 weighted check character from getVerify, and bank
 * cards by a Luhn check digit. The Verify* TextView helpers return true when an error is shown,
 * while VerifyPwd, vPhone and vTextShow return true when the input is acceptable.
 */
package com.bravovex.print.util.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyUtil {
	/**
	 * Matches one character in the range U+4E00–U+9FA5; getChineseCount counts the matches of this
	 * pattern.
	 */
	private static String REG_CHINESE = "[\\u4e00-\\u9fa5]";
	/**
	 * Multipliers for ID positions 0 to 16 in getVerify's weighted sum; only the first 17 entries
	 * are read.
	 */
	private static final int weights[] = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
			10, 5, 8, 4, 2, 1 };

	/**
	 * Check character looked up by the weighted-sum remainder mod 11, at index 0 to 10; for
	 * remainder 2 getVerify returns "X" without reading this table.
	 */
	private static final int checkChars[] = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };

	/**
	 * Static scratch buffer that each getVerify call overwrites with the parsed digits, so all
	 * calls share it.
	 */
	private static int digits[] = new int[18];

	/**
	 * Returns null when the nickname passes, otherwise the message of the first rule that fails,
	 * tested in order: at least 2 raw characters, weighted length at most 20, no "回复", no space.
	 * The raw check comes first, so a single ideograph fails even though it weighs 2. A null
	 * nickname throws NullPointerException at length().
	 */
	public static String nickNameCheck(String nickname) {
		String errorMsg = null;
		if (nickname.length() < 2) {
			errorMsg = "昵称至少为两个字符";

		} else if (!checkLength(nickname, 20)) {
			// Ten ideographs weigh 20 and pass, eleven weigh 22 and fail, and 20 ASCII characters
			// also pass.
			errorMsg = "昵称限制在10个汉字以内";
		} else {
			int idxstr1 = nickname.indexOf("回复");
			if (idxstr1 > -1) {
				errorMsg = "昵称中不能包含“回复”";
			} else {
				int idxstr2 = nickname.indexOf(" ");
				if (idxstr2 > -1) {
					errorMsg = "昵称中不能包含“空格”";
				}
			}

		}
		return errorMsg;
	}

	/**
	 * Null or empty fails; otherwise the weighted length must be 4 to 20, so "ab" (2) fails while
	 * two ideographs (4) pass.
	 */
	public static boolean checkGroupName(Context context, String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			return false;
		} else {
			return checkLength(groupName, 4, 20);
		}
	}

	public static boolean checkGroupSummary(Context context, String groupSummary) {
		// A minimum of 0 lets an empty summary pass; the cap is 280 weighted units.
		return checkLength(groupSummary, 0, 280);
	}

	/**
	 * 判断字符串长度
	 * 
	 * @param str
	 * @param minLength
	 * @param maxLength
	 * @return
	 */
	public static boolean checkLength(String str, int minLength, int maxLength) {
		// Raw length plus one extra per ideograph, e.g. "ab中文" gives 4 + 2 = 6; both bounds are
		// inclusive.
		int chineseLength = getChineseCount(str);
		int strLength = str.length();
		int totalLength = strLength + chineseLength;
		if (totalLength > maxLength || totalLength < minLength) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断字符串长度
	 * 
	 * @param str
	 * @param maxLength
	 * @return
	 */
	public static boolean checkLength(String str, int maxLength) {
		int chineseLength = getChineseCount(str);
		int strLength = str.length();
		int totalLength = strLength + chineseLength;
		// The lower bound rejects only the empty string (weighted length 0); the three-argument
		// form with a minimum of 0 allows empty input.
		if (totalLength > maxLength || totalLength <= 0) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean checkStringLength(String str, int minLength,
			int maxLength) {
		// Unlike checkLength, this counts raw chars with no extra weight for ideographs; both
		// bounds are inclusive.
		if (str.length() > maxLength || str.length() < minLength) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean checkStringLength(String str, int maxLength) {
		// An empty string fails, and the maximum is inclusive.
		if (str.length() > maxLength || str.length() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 功能：判断字符串中包含中文的数量
	 * 
	 * @param str
	 * @return
	 */
	private static int getChineseCount(String str) {
		int count = 0;
		Pattern p = Pattern.compile(REG_CHINESE);
		Matcher m = p.matcher(str);

		while (m.find()) {
			// The pattern has no capture groups, so groupCount() is 0 and the inner loop adds
			// exactly 1 per match; the result is the number of ideographs.
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return count;
	}

	public static boolean isEmptyStr(String s) {
		// A whitespace-only string counts as empty because of trim().
		if (s == null || s.length() == 0 || s.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 海外手机号码验证
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean matchAbroadPhone(String phone) {
		// One digit followed by 5 to 14 more gives 6 to 15 digits in total; a leading plus sign or
		// separators do not match.
		Pattern pattern = Pattern.compile("^[0-9]\\d{5,14}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public static boolean checkPhone(Context context, String phoneNumber) {
		// Accepts exactly 11 digits that start with 1 and whose second digit is 3, 4, 5, 7 or 8.
		Pattern p = Pattern
				.compile("^((1[34578][0-9])|(15[^4\\D])|(18[05-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNumber);

		if (!m.matches()) {
		}

		return m.matches();
	}

	/**
	 * 手机号码验证
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean matchPhone(String phoneNumber) {
		Pattern p = Pattern
				.compile("^((1[34578][0-9])|(15[^4\\D])|(18[05-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * 身份证验证
	 * 
	 * @param idcard
	 * @return
	 */
	public static boolean checkId(Context context, String idcard) {
		// An 18-character ID passes when its last character equals getVerify's result, ignoring
		// case so "x" matches "X". A 15-character ID is widened to 17 characters and its computed
		// check character is appended, so it passes whenever all 17 are digits; if one is not,
		// getVerify returns "" and the result fails the length test. Other lengths return false.
		boolean bTrue = false;
		String eighteenid = idcard;
		if (idcard.length() == 15) {
			eighteenid = uptoeighteen(idcard);
			eighteenid = eighteenid + getVerify(eighteenid);
		}
		if (eighteenid.length() == 18) {
			String verify = eighteenid.substring(17, 18);
			if (verify.equalsIgnoreCase(getVerify(eighteenid))) {
				bTrue = true;
			}
		}
		return bTrue;
	}

	private static String uptoeighteen(String fifteen) {
		StringBuffer eighteen = new StringBuffer(fifteen);
		// Inserting "19" at index 6 turns 15 characters into 17: the first 6, then "19", then the
		// remaining 9.
		eighteen = eighteen.insert(6, "19");
		return eighteen.toString();
	}

	/**
	 * A non-digit among the first 17 characters returns an empty string. For a length other
	 * than 17 or 18, remain stays 0 and "1" is returned. Example: a remainder of 3 gives "9".
	 */
	private static String getVerify(String eighteen) {
		int remain = 0;

		// An 18-character input is cut to its first 17 characters, so the check character itself
		// is not summed.
		if (eighteen.length() == 18) {
			eighteen = eighteen.substring(0, 17);
		}

		if (eighteen.length() == 17) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				String k = eighteen.substring(i, i + 1);
				try {
					digits[i] = Integer.valueOf(k).intValue();
				} catch (NumberFormatException e) {
					return "";
				}
			}

			for (int i = 0; i < 17; i++) {
				// Example: 17 ones give a sum of 100 (the total of those weights), remainder 1, so
				// the check character is "0".
				sum += weights[i] * digits[i];
			}
			remain = sum % 11;
		}
		return remain == 2 ? "X" : String.valueOf(checkChars[remain]);
	}

	public static boolean checkBankCard(Context context, String cardId) {
		boolean check = false;
		// The last character is the check digit and the rest is the payload; an empty cardId
		// throws StringIndexOutOfBoundsException from substring.
		char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));

		if (cardId.charAt(cardId.length() - 1) == bit) {
			check = true;
		}
		return check;
	}

	private static char getBankCardCheckCode(String nonCheckCodeCardId) {
		// trim() strips outer spaces from the payload only; subtracting 0x30 ('0') turns each char
		// into its digit value.
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		// i walks from the rightmost payload digit leftward while j counts positions from the
		// right; even j, starting with the digit just left of the removed check digit, is doubled.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - 0x30;
			if (j % 2 == 0) {
				k *= 2;
				// A doubled value above 9 is reduced to its digit sum, e.g. 8 → 16 → 1 + 6 = 7.
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		// Returns the digit that brings the total to a multiple of 10. Example: for payload "12",
		// 2 doubled is 4, plus 1 gives 5, so the check char is '5' and "125" passes; a sum of 30
		// gives '0'.
		return (luhmSum % 10 == 0) ? 0x30 : (char) ((10 - luhmSum % 10) + 0x30);
	}

	/**
	 * 登陆页面验证
	 * 
	 * @return true错误 false正确
	 */
	public static boolean VerifyPhoneIdPwdLogin(TextView verify_msg_txt,
			String phone, String pwd, String captcha) {
		// Checks the phone, then a captcha of exactly 4 characters, then a password of at least 6,
		// and writes only the first failure's message. Phone and password failures set the same
		// text. The label is made visible first and hidden only when all checks pass.
		boolean isShow = true;
		verify_msg_txt.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(phone) && TelePhoneInfoUtil.isMobileNum(phone)) {
			if (!TextUtils.isEmpty(captcha) && captcha.length() == 4) {
				if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
					isShow = false;
					verify_msg_txt.setVisibility(View.INVISIBLE);
				} else {
					verify_msg_txt.setText("手机号或密码错误");
				}
			} else {
				verify_msg_txt.setText("验证码不正确");
			}
		} else {
			verify_msg_txt.setText("手机号或密码错误");
		}
		return isShow;
	}

	/**
	 * 登陆页面验证
	 * 
	 * @return true错误 false正确
	 */
	public static boolean VerifyPhoneVerifyCode(TextView verify_msg_txt,
			String phone, String captcha) {
		// Same flow without a password: the phone is checked first, then the captcha must be
		// exactly 4 characters.
		boolean isShow = true;
		verify_msg_txt.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(phone) && TelePhoneInfoUtil.isMobileNum(phone)) {
			if (!TextUtils.isEmpty(captcha) && captcha.length() == 4) {
				isShow = false;
				verify_msg_txt.setVisibility(View.INVISIBLE);
			} else {
				verify_msg_txt.setText("验证码不正确");
			}
		} else {
			verify_msg_txt.setText("请输入正确的手机号");
		}
		return isShow;
	}

	/**
	 * 手机号码密码验证
	 * 
	 * @return true错误 false正确
	 */
	public static boolean VerifyPhoneIdPwd(TextView verify_msg_txt,
			String phone, String pwd, String captcha) {
		// Same order as VerifyPhoneIdPwdLogin, but a password failure gets its own message instead
		// of sharing the phone message.
		boolean isShow = true;
		verify_msg_txt.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(phone) && TelePhoneInfoUtil.isMobileNum(phone)) {
			if (!TextUtils.isEmpty(captcha) && captcha.length() == 4) {
				if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
					isShow = false;
					verify_msg_txt.setVisibility(View.INVISIBLE);
				} else {
					verify_msg_txt.setText("密码至少6位");
				}
			} else
				verify_msg_txt.setText("验证码不正确");
		} else {
			verify_msg_txt.setText("请输入正确的手机号");
		}
		return isShow;
	}

	/**
	 * 手机号码来用
	 * 
	 * @return true错误 false正确
	 */
	public static boolean VerifyPhone(TextView verify_msg_txt, String phone) {
		boolean isShow = true;
		verify_msg_txt.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(phone) && TelePhoneInfoUtil.isMobileNum(phone)) {
			isShow = false;
			verify_msg_txt.setVisibility(View.INVISIBLE);
		} else {
			verify_msg_txt.setText("请输入正确的手机号");
		}
		return isShow;
	}

	/**
	 * 密码来用
	 * 
	 * @return true错误 false正确
	 */
	public static boolean VerifyPwdShowText(TextView verify_msg_txt, String pwd) {
		// Delegates to VerifyPwd with the opposite polarity: this returns true on error, VerifyPwd
		// returns true on success.
		boolean isShow = true;
		verify_msg_txt.setVisibility(View.VISIBLE);
		if (VerifyPwd(pwd)) {
			isShow = false;
			verify_msg_txt.setVisibility(View.INVISIBLE);
		} else {
			verify_msg_txt.setText("密码至少6位");
		}
		return isShow;
	}

	/**
	 * 密码来用
	 * 
	 * @return true正确 false错误
	 */
	public static boolean VerifyPwd(String pwd) {
		// Null, empty or shorter than 6 characters fails; there is no upper limit and no rule on
		// which characters are used.
		if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
			return true;
		}
		return false;
	}

	public static void ShowVerifyTxt(TextView verify_msg_txt, String txt) {
		verify_msg_txt.setVisibility(View.VISIBLE);
		verify_msg_txt.setText(txt);
	}

	/**
	 * Returns true for a valid number; a failure shows a toast rather than writing to a TextView.
	 */
	public static boolean vPhone(String phone) {
		boolean b = true;
		if (!TelePhoneInfoUtil.isMobileNum(phone)) {
			ToastUtil.show("请输入正确手机号");
			b = false;
		}
		return b;
	}

	/**
	 * Returns false and toasts showTip when StringUtils.isBlank(txtS) holds.
	 */
	public static boolean vTextShow(String txtS, String showTip) {
		boolean b = true;
		if (StringUtils.isBlank(txtS)) {
			ToastUtil.show(showTip);
			b = false;
		}
		return b;
	}

}
