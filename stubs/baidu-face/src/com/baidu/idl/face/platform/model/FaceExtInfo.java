// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.model.FaceExtInfo): the face found in a
// frame (the stand-in finds none, so none is ever handed out).
package com.baidu.idl.face.platform.model;

public class FaceExtInfo {
}
