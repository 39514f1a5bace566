package com.wellaren.videocall.util.permission;

/**
 * Both callbacks receive the permission array the request was started with.
 */
public interface PermissionListener {

    /**
     * 权限请求成功之后回调
     *
     * @param permissions 权限列表
     */
    void permissionGranted(String[] permissions);

    /**
     * 权限请求被拒之后回调
     *
     * @param permissions 权限列表
     */
    void permissionDenied(String[] permissions);
}
