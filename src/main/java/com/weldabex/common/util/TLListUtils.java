package com.weldabex.common.util;

import java.util.List;

public class TLListUtils {

	private TLListUtils() {
	}

	/**
	 * 从指定的列表里获取值，并自动处理了可能的 IndexOutOfRange 的异常。
	 *
	 * @param list  列表
	 * @param index 索引
	 * @param <T>   列表的类型
	 * @return 如果索引合法，返回列表的值；如果索引不合法，则返回 null。
	 */
	public static <T> T getItem(List<T> list, int index) {
		if (null == list || index < 0 || index >= list.size())
			return null;
		return list.get(index);
	}

	/**
	 * 向 list1 里添加 list2 里的全部项目，并顺带处理了对 null 数据的判断。
	 *
	 * @param list1 需要添加的目标列表。
	 * @param list2 需要添加的源列表。
	 * @param <T>   列表的类型。
	 */
	public static <T> void addAllIfNotEmpty(List<T> list1, List<T> list2) {
		if (null == list1 || null == list2 || list2.size() < 1)
			return;

		list1.addAll(list2);
	}

	/**
	 * 判断列表是否为空，即为空 null 或没有项目 (size = 0)
	 */
	@SuppressWarnings({"rawtypes", "unused"})
	public static boolean isEmpty(List list) {
		return null == list || list.isEmpty();
	}

	@SuppressWarnings({"rawtypes", "unused"})
	public static int size(List list) {
		return null == list ? 0 : list.size();
	}

	public static void removeAt(List<?> list, int index) {
		if (null == list || list.isEmpty() || index < 0 || index >= list.size())
			return;

		list.remove(index);
	}

	/**
	 * 判断两个列表的内容是否相同（不考虑元素位置）
	 *
	 * @param uniqueList1 唯一列表, 内部不包含重复元素
	 * @param uniqueList2 唯一列表 2, 内部不包含重复元素
	 * @return true: 两个列表为同一对象，或尺寸相同且列表 1 包含列表 2 的全部元素
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isSameContent(List uniqueList1, List uniqueList2) {
		// 如果为同一个对象, 为同一个列表, 则相等
		if (uniqueList1 == uniqueList2)
			return true;

		if (uniqueList1 == null || uniqueList2 == null)
			return false;

		// 如果尺寸不同, 则被视为不同的列表
		if (uniqueList1.size() != uniqueList2.size())
			return false;

		// 判断两个列表是否包含相同数据
		return uniqueList1.containsAll(uniqueList2);
	}
}
