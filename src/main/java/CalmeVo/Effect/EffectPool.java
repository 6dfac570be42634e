/*
 * Keeps one libGDX particle-effect pool per particle-atlas node name in a lazily created
 * singleton. load_EffectPool builds pools from a node map, getEffect looks them up by name, and
 * clearPool empties every pool and then the map.
 */
package CalmeVo.Effect;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.HashMap;

public class EffectPool {
	private ObjectMap<String,ParticleEffectPool> poolMap_Effect=new ObjectMap();
	private static EffectPool instance;
	private EffectPool(){
	}

	public static EffectPool get()
	{
		if(instance==null)
		{
			instance=new EffectPool();
		}
		return instance;
	}

	public void clearPool()
	{
		for(ParticleEffectPool poo:poolMap_Effect.values())
		{
			PooledEffect obj=poo.obtain();
			obj.free();
			poo.clear();
		}
		poolMap_Effect.clear();
	}
	
	public ParticleEffectPool getEffect(String namePart)
	{
		// Returns null for a name that has no pool.
		return poolMap_Effect.get(namePart);
	}

	
	public void load_EffectPool(HashMap<String,GNode> gs)
	{
		for(GNode g:gs.values())
		{
			if(g.kind== GNode.Kind.particleAtlas)
			{
				// Each pool starts with capacity 30, is capped at 30 free effects, and is
				// pre-filled with 10. A later node with the same name replaces the earlier pool.
				final ParticleEffectPool pool=new ParticleEffectPool(LoaderGDX.getPar(g.name), 30, 30);
                // add the initial size of the pool
                pool.fill(10);
                poolMap_Effect.put(g.name, pool);
			}

		}
	}
	

}
