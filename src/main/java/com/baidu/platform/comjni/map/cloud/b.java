package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback
{
  final a a_3;

  b(a outer)
  {
    a_3 = outer;
  }

  /**
   * Network errors report -3; any other failure state reports 1.
   */
  @Override
  public void onFailed(HttpClient.HttpStateError error)
  {
    if (error == HttpClient.HttpStateError.NETWORK_ERROR)
      a.access$5200(a_3, -3);
    else
      a.access$5200(a_3, 1);
  }

  @Override
  public void onSuccess(String response)
  {
    // The response is stored here before either delivery branch runs.
    a_3.g = response;
    if (a_3.a())
      a_3.f(response);
    else
      a_3.f.post(new c(this, response));
  }
}
