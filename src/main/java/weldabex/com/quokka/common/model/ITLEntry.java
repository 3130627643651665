package weldabex.com.quokka.common.model;

/**
 * Entry 是一个实体
 * Entry 可以是数据库中对应的Entry
 * 也可以是Json对应的Bean
 */
public interface ITLEntry {
}
