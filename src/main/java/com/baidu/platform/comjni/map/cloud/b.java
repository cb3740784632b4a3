/*
 * Passes an HTTP result to outer: a network error reports -3 and any other failure 1, while a
 * response is stored in outer.g and handed to outer.f directly when outer.a() holds, else posted
 * as a c task.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback
{
  final a outer;

  b(a outer)
  {
    this.outer = outer;
  }

  @Override
  public void onFailed(HttpClient.HttpStateError error)
  {
    if (error == HttpClient.HttpStateError.NETWORK_ERROR)
      a.access$5200(outer, -3);
    else
      a.access$5200(outer, 1);
  }

  @Override
  public void onSuccess(String response)
  {
    outer.g = response;
    if (outer.a())
      outer.f(response);
    else
      outer.f.post(new c(this, response));
  }
}
