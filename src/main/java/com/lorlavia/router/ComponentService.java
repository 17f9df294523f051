package com.lorlavia.router;

/**
 * 所有的api服务类必须继承这个接口
 */

public interface ComponentService {

}
